// Stand-in name for the image request options: the real Glide RequestOptions.
package imageoptions;

import com.bumptech.glide.request.RequestOptions;

public class ImageOptions extends RequestOptions {
}
