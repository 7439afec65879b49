package com.solrivex.tool.image;

import android.widget.ImageView;

import com.bumptech.glide.b;
import com.bumptech.glide.h_2;
import com.bumptech.glide.load.q.d.i_2;
import com.bumptech.glide.load.q.d.k_2;

import org.jetbrains.annotations.NotNull;

import java.util.Locale;

public final class NationalFlagLoader {

    public static final NationalFlagLoader instance = new NationalFlagLoader();

    private NationalFlagLoader() {
    }

    public void loadNationalFlag(@NotNull ImageView imageView, @NotNull String national) {
        // Locale.US keeps the lowercasing the same on every device locale, so the name matches the
        // asset file.
        national = national.toLowerCase(Locale.US);
        String url = "file:///android_asset/national/" + national + ".png";
        h_2 requestBuilder = (h_2) b.t(imageView.getContext())
                .p(url).r0(new i_2(), new k_2());
        requestBuilder.E0(imageView);
    }
}
