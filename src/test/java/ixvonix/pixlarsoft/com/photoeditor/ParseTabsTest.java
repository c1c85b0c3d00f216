/*
 * Checks the tabs and event screens that load rows from the Parse backend. Each test builds a
 * StartScreen on a tab, or an EventScreen, then waits for the asynchronous query to set an adapter
 * before counting rows, reading names or URLs, and clicking an item to capture the activity it
 * starts. offline clears the network state before a screen is built, so the fallback views and
 * toasts can be checked. page is static because StorageTabsTest reuses it.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixvonix.pixlarsoft.com.photoeditor.adapter.EventsUploadGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.fragments.Events;
import ixvonix.pixlarsoft.com.photoeditor.fragments.EventsPhotos;
import ixvonix.pixlarsoft.com.photoeditor.fragments.Inspiration;
import ixvonix.pixlarsoft.com.photoeditor.fragments.MyUploads;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.EventScreen;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.ShareSuccessActivity;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.StartScreen;

/** The tabs that read the Parse backend (stubs/servers.sh): its rows are the ones that script puts in. */
public class ParseTabsTest extends AppTest {

    /**
     * Prefix of the image URLs held by the backend rows. The URLs are compared as whole strings,
     * so this must match exactly.
     */
    private static final String SAMPLES = "http://127.0.0.1:1338/samples/";

    /**
     * Returns the first fragment of the requested type in the manager's list. It throws an
     * AssertionError naming the type when there is none, so a missing page fails clearly rather
     * than with a null dereference.
     */
    static <T extends Fragment> T page(FragmentActivity host, Class<T> type) {
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " page");
    }

    /**
     * With no active network info, the app's connectivity check sees no connection. This must run
     * before the screen is built, because the check happens as the page loads.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void inspirationListsEveryRowsImage() {
        Inspiration inspiration = page(startScreenOnTab(1), Inspiration.class);
        ListView list = inspiration.getListView();
        // The adapter is set only when the query returns, so counting before this would hit null.
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(View.GONE, inspiration.getView().findViewById(R.id.fragment_inpiration_ll).getVisibility());
        // Pictures load after the rows do, so the test waits for the first row's drawable before
        // reading sizes.
        waitFor(() -> list.getChildCount() > 0 && picture(list.getChildAt(0)).getDrawable() != null);
        // each picture shows at the row's height, 200dp
        int height = Math.round(200 * app.getResources().getDisplayMetrics().density);
        assertEquals(height, picture(list.getChildAt(0)).getHeight());
        // The drawable's own height matching the row shows the image was sized to the row, not
        // only stretched by the view.
        assertEquals(height, picture(list.getChildAt(0)).getDrawable().getIntrinsicHeight());
    }

    private static ImageView picture(View row) {
        return (ImageView) row.findViewById(R.id.item_inpriration_imgvw);
    }

    @Test
    public void inspirationOfflineShowsItsNotice() {
        offline();
        Inspiration inspiration = page(startScreenOnTab(1), Inspiration.class);
        // The notice is checked straight after setup with no wait, so the offline path shows it
        // synchronously.
        assertEquals(View.VISIBLE, inspiration.getView().findViewById(R.id.fragment_inpiration_ll).getVisibility());
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // Once pending work has had a chance to run, a null adapter shows no load was started
        // later.
        settle();
        assertNull(inspiration.getListView().getAdapter());
    }

    @Test
    public void eventsListEachEventAndOpenIt() {
        StartScreen screen = startScreenOnTab(3);
        ListView list = (ListView) page(screen, Events.class).getView();
        waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0);
        assertEquals(2, list.getAdapter().getCount());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // A null convertView makes the adapter build a fresh row for each position, so rows
            // off screen can be read too. Row order from the backend is not fixed, which is why
            // containsAll and indexOf are used.
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.item_events_nametext)).getText().toString());
        }
        assertTrue(names.toString(), names.containsAll(Arrays.asList("Holi", "Diwali")));
        waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(R.id.item_events_imgvw)).getDrawable() != null);

        int holi = names.indexOf("Holi");
        // The Holi row's index is passed as both position and id.
        list.performItemClick(null, holi, holi);
        Intent event = shadowOf(screen).getNextStartedActivity();
        assertEquals(EventScreen.class.getName(), event.getComponent().getClassName());
        assertEquals("Holi", event.getStringExtra("eventname"));
    }

    /**
     * setup runs the full lifecycle, so the pages exist by the time it returns. The eventname
     * extra selects the event whose rows are loaded.
     */
    private EventScreen eventScreen(String name) {
        return Robolectric.buildActivity(EventScreen.class,
                new Intent(app, EventScreen.class).putExtra("eventname", name)).setup().get();
    }

    /**
     * Reads the adapter's mlist field directly rather than its views. The cast fails if the grid
     * uses another adapter type.
     */
    private static List<String> cells(GridView grid) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            urls.add(((EventsUploadGridViewAdapter) grid.getAdapter()).mlist.get(i));
        }
        return urls;
    }

    @Test
    public void eventPhotosShowThatEventsRowsUnderItsDescription() {
        EventScreen screen = eventScreen("Holi");
        View page = page(screen, EventsPhotos.class).getView();
        GridView grid = (GridView) page.findViewById(R.id.gridvw_gallery_album);
        TextView header = (TextView) page.findViewById(R.id.fragment_item_gallery_gridvw_album_txtvw);
        waitFor(() -> grid.getAdapter() != null && header.getVisibility() == View.VISIBLE);
        // The expected list is in order, so the rows must arrive in this order.
        assertEquals(Arrays.asList(SAMPLES + "event1.png", SAMPLES + "event2.png", SAMPLES + "event3.png"), cells(grid));
        assertEquals("Colours of spring", header.getText().toString());

        // Position 1 is the second cell, whose URL is the one the started intent carries.
        grid.performItemClick(null, 1, 1);
        Intent shown = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShareSuccessActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(SAMPLES + "event2.png", shown.getData().toString());
    }

    @Test
    public void myUploadsAreTheStoredUsersOnly() {
        // commit writes synchronously, so the email is stored before the screen reads the session.
        // My uploads is filtered by this email.
        app.getSharedPreferences("PixlarsoftSession", Context.MODE_PRIVATE).edit()
                .putString("UserEmailId", "asha@example.com").commit();
        EventScreen screen = eventScreen("Holi");
        ((ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        GridView grid = (GridView) page(screen, MyUploads.class).getView().findViewById(R.id.gridvw_gallery_album);
        waitFor(() -> grid.getAdapter() != null);
        // Only two of the event's rows belong to the stored user. The second of them is the one
        // checked after the click.
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        assertEquals(SAMPLES + "event3.png", shadowOf(screen).getNextStartedActivity().getData().toString());
    }

    @Test
    public void myUploadsOfflineShowTheFallback() {
        offline();
        View page = page(eventScreen("Holi"), MyUploads.class).getView();
        // The fallback view is visible straight after setup, before any pending work runs.
        assertEquals(View.VISIBLE, page.findViewById(R.id.fragment_gallery_gridvw_ll).getVisibility());
        settle();
        assertNull(((GridView) page.findViewById(R.id.gridvw_gallery_album)).getAdapter());
    }
}
