// Stand-in for the file browser library: the selection modes FileChooser takes (as an ordinal).
package com.aditya.filebrowser;

public class Constants {
    public enum SELECTION_MODES {
        SINGLE_SELECTION, MULTIPLE_SELECTION
    }
}
