// Stand-in for the vendored photoview package, written for this app: the served PhotoView
// library's (uk.co.senab.photoview) zoomable ImageView under the name the app uses.
package photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
