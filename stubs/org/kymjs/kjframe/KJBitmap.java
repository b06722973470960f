// Stand-in for KJFrame's KJBitmap (org.kymjs.kjframe), which is not served: shows a network image
// in an ImageView, handing the loading and caching on to Glide.
package org.kymjs.kjframe;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class KJBitmap {

    /**
     * The view is the ImageView that shows the image.
     */
    public void display(View imageView, String imageUrl) {
        Glide.with(imageView.getContext()).load(imageUrl).into((ImageView) imageView);
    }
}
