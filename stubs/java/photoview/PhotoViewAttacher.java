// Stand-in for the vendored photoview package, written for this app: the served PhotoView
// library's (uk.co.senab.photoview) attacher, with its listener interfaces, under the name the app
// uses.
package photoview;

import android.widget.ImageView;

public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
