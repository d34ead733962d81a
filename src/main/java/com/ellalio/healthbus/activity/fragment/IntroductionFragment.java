package com.ellalio.healthbus.activity.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.ellalio.healthbus.R;
import com.ellalio.healthbus.activity.base.MainActivity;
import com.ellalio.healthbus.common.util.BitmapUtil;
import com.shizhefei.fragment.LazyFragment;

/**
 * One page of the intro sequence. setStep and setImageResId must be called before onCreateViewLazy runs,
 * because both values are read only there.
 */
public class IntroductionFragment extends LazyFragment {
    int step = 0;
    ImageView introductionImage;
    Button startButton;
    int imageResId;

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_introduction);

        introductionImage = (ImageView) findViewById(R.id.introduction_image);
        startButton = (Button) findViewById(R.id.start_button);

        Bitmap bitmap = BitmapUtil.readBitmap(getActivity(), imageResId);
        introductionImage.setImageBitmap(bitmap);

        // Only step 2 shows the start button. It opens MainActivity and then calls getActivity().finish(),
        // so pressing back does not return to the intro.
        if (step == 2) {
            startButton.setVisibility(View.VISIBLE);
            startButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), MainActivity.class);
                    startActivity(intent);

                    getActivity().finish();
                }
            });
        } else {
            startButton.setVisibility(View.GONE);
        }
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }
}
