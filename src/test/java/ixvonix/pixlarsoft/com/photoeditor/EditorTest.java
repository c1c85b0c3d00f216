package ixvonix.pixlarsoft.com.photoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Color;
import android.media.ExifInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class EditorTest extends AppTest {

    @Test
    public void opensAnImageWithItsSevenTools() throws Exception {
        MainActivity editor = openEditor(jpeg("photo.jpg", 400, 300, Color.BLUE, ExifInterface.ORIENTATION_NORMAL));

        assertFalse(editor.isFinishing());
        ViewGroup strip = (ViewGroup) editor.findViewById(R.id.btn_gallery);
        List<String> tools = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            tools.add(((TextView) ((ViewGroup) strip.getChildAt(i)).getChildAt(1)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("Orientation", "Effect", "Overlay", "Vintage", "Frame", "Border", "Reset"), tools);
    }
}
