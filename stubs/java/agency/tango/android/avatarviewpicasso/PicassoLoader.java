// Stand-in for the AvatarView library's PicassoLoader: loads the avatar URL with the real Picasso,
// showing the placeholder while loading and when loading fails.
package agency.tango.android.avatarviewpicasso;

import agency.tango.android.avatarview.AvatarPlaceholder;
import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.views.AvatarView;

import com.squareup.picasso.Picasso;

public class PicassoLoader implements IImageLoader {

    @Override
    public void loadImage(AvatarView avatarView, AvatarPlaceholder avatarPlaceholder, String avatarUrl) {
        Picasso.with(avatarView.getContext())
                .load(avatarUrl)
                .placeholder(avatarPlaceholder)
                .error(avatarPlaceholder)
                .into(avatarView);
    }
}
