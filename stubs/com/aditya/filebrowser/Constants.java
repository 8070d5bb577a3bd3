// Stand-in for the file browser library: the selection mode the app passes to FileChooser.
package com.aditya.filebrowser;

public class Constants {
    public enum SELECTION_MODES {
        MULTIPLE_SELECTION
    }
}
