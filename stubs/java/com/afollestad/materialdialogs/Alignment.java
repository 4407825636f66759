// Stand-in for material-dialogs 0.6.x (com.afollestad.materialdialogs), written for this app:
// only the members its callers use. How a dialog's content text is aligned.
package com.afollestad.materialdialogs;

public enum Alignment {
    LEFT, CENTER
}
