// Stand-in for the cn.hzw.graffiti drawing library: the values passed to and returned by the drawing screen.
package cn.hzw.graffiti;

import java.io.Serializable;

public class GraffitiParams implements Serializable {
    public long id;
    public int selectPromptType;
    public int imageRes;
    // Prompt picture ids, the tip picture id and the prompt page shown
    public int[] promptImagesRes;
    public int promptImagesResPos;
    public int promptImagesResPosition;
    // Canvas background 1..4, 0 for none chosen
    public int canvasIndex;
    // The drawing layer and the preview (canvas with the layer), as files
    public String imagePath;
    public String previewPath;
    // The resource pack the picture ids belong to
    public String apkFilePath;
}
