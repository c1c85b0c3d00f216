/*
 * Stores three images with out-of-order second arguments, then checks that the Gallery and Album
 * tabs list them newest first. The Album path is followed through FrameScreen, the editor in frame
 * mode, and back to ShareSuccessActivity via the editor's result. The adapter's fields are read
 * directly, one of them through reflection.
 */
package ixvonix.pixlarsoft.com.photoeditor;

import static ixvonix.pixlarsoft.com.photoeditor.ParseTabsTest.page;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.Menu;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ixvonix.pixlarsoft.com.photoeditor.adapter.FramesGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.adapter.GalleryAlbumGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.adapter.GalleryGridViewAdapter;
import ixvonix.pixlarsoft.com.photoeditor.fragments.Album;
import ixvonix.pixlarsoft.com.photoeditor.fragments.FrameFragment;
import ixvonix.pixlarsoft.com.photoeditor.fragments.GalleryAlbum;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.FrameScreen;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.ShareSuccessActivity;
import ixvonix.pixlarsoft.com.photoeditor.pixlarsoft.StartScreen;

/** The tabs over the photos in storage, and the frames flow that the Album tab starts. */
public class StorageTabsTest extends AppTest {

    /**
     * Paths in the order stored: a, b, c.
     */
    private String[] photos;

    @Before
    public void storePhotos() throws Exception {
        // The second arguments are 1000, 3000 and 2000, so newest first is b, c, a, which is
        // indices 1, 2, 0.
        photos = new String[]{storeImage("a.jpg", 1000L, Color.RED), storeImage("b.jpg", 3000L, Color.GREEN),
                storeImage("c.jpg", 2000L, Color.BLUE)};
    }

    @Test
    public void galleryShowsEveryImageNewestFirstAndOpensTheEditor() throws Exception {
        StartScreen screen = startScreenOnTab(2);
        GridView grid = (GridView) page(screen, GalleryAlbum.class).getView().findViewById(R.id.gridvw_gallery_album);
        assertArrayEquals(new String[]{photos[1], photos[2], photos[0]}, ((GalleryAlbumGridViewAdapter) grid.getAdapter()).filepath);

        // Position 1 in newest-first order is c, which is photos[2].
        grid.performItemClick(null, 1, 1);
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(photos[2], edit.getData().getPath());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream()
                .anyMatch(log -> log.msg.contains("label=GalleryAlbum Fragment griditem")));
    }

    @Test
    public void albumPhotoFramedInTheEditorComesBackToShow() throws Exception {
        StartScreen screen = startScreenOnTab(0);
        GridView album = (GridView) page(screen, Album.class).getView().findViewById(R.id.gridvw_gallery_album);
        GalleryGridViewAdapter photosShown = (GalleryGridViewAdapter) album.getAdapter();
        assertArrayEquals(new String[]{photos[1], photos[2], photos[0]}, photosShown.filepath);
        // filename is not visible from the test, so it is read by reflection. Renaming the field
        // breaks this test.
        java.lang.reflect.Field names = GalleryGridViewAdapter.class.getDeclaredField("filename");
        names.setAccessible(true);
        assertArrayEquals(new String[]{"b.jpg", "c.jpg", "a.jpg"}, (String[]) names.get(photosShown));

        // a photo opens the frames screen on it
        album.performItemClick(null, 0, 0);
        FrameScreen frames = started(FrameScreen.class);
        assertEquals(photos[1], frames.getIntent().getData().getPath());
        GridView grid = (GridView) page(frames, FrameFragment.class).getView().findViewById(R.id.gridvw_gallery_album);
        // The frames grid always holds six entries, whatever the photo.
        assertEquals(6, ((FramesGridViewAdapter) grid.getAdapter()).getCount());

        // a frame opens the editor in frame mode on that photo
        grid.performItemClick(null, 2, 2);
        ShadowActivity.IntentForResult edit = shadowOf(frames).getNextStartedActivityForResult();
        assertEquals(photos[1], edit.intent.getData().getPath());
        // A from extra of 1 opens the editor in frame mode. It reads 0 if the extra is missing.
        assertEquals(1, edit.intent.getIntExtra("from", 0));
        MainActivity editor = openEditor(edit.intent);
        Menu menu = ((android.support.v7.widget.Toolbar) editor.findViewById(R.id.pr_toolbar)).getMenu();
        // In frame mode only the Frame action is visible, not Apply or Save.
        assertTrue(menu.findItem(R.id.action_frame).isVisible());
        assertFalse(menu.findItem(R.id.action_apply).isVisible());
        assertFalse(menu.findItem(R.id.action_save).isVisible());

        // Frame returns the picture through the media store, and the frames screen shows it
        assertTrue(shadowOf(editor).clickMenuItem(R.id.action_frame));
        assertTrue(editor.isFinishing());
        // The frames screen receives this same code below.
        assertEquals(200, shadowOf(editor).getResultCode());
        Intent result = shadowOf(editor).getResultIntent();
        // A content scheme means the picture comes back as a media store URI rather than a file
        // path.
        assertEquals("content", result.getData().getScheme());
        shadowOf(frames).receiveResult(edit.intent, 200, result);
        Intent show = shadowOf(frames).getNextStartedActivity();
        assertEquals(ShareSuccessActivity.class.getName(), show.getComponent().getClassName());
        assertEquals(result.getData(), show.getData());
    }
}
