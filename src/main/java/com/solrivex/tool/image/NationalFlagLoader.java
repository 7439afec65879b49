/*
 * Shows a country flag from the app's bundled assets in an ImageView, loaded through Glide,
 * centre-cropped and then clipped to a circle.
 */
package com.solrivex.tool.image;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public final class NationalFlagLoader {

    public static final NationalFlagLoader instance = new NationalFlagLoader();

    private NationalFlagLoader() {
    }

    public void loadNationalFlag(@NotNull ImageView imageView, @NotNull String national) {
        // Locale.US keeps lowercasing independent of the device locale, so "US" becomes "us" and
        // loads national/us.png.
        national = national.toLowerCase(Locale.US);
        String url = "file:///android_asset/national/" + national + ".png";
        RequestBuilder requestBuilder = (RequestBuilder) Glide.with(imageView.getContext())
                .load(url).transform(new CenterCrop(), new CircleCrop());
        requestBuilder.into(imageView);
    }
}
