package cn.rennetra.gis.presenter.net;

public class TextEmptyCheck {

    /**
     * False for null, empty or blank text.
     */
    public static boolean isNotEmpty(String text) {
        // trim drops spaces and control characters, so a lone tab counts as empty.
        return text != null && text.trim().length() > 0;
    }
}
