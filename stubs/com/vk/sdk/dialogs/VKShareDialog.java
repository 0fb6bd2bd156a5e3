// Stand-in for the old VK SDK's share dialog: shows the text, the link and the first image, with a
// post and a cancel button. No VK server is here, so posting sends nothing and reports post id 0.
package com.vk.sdk.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vk.sdk.api.photo.VKUploadImage;

public class VKShareDialog extends DialogFragment {
    public interface VKShareDialogListener {
        void onVkShareComplete(int postId);

        void onVkShareCancel();
    }

    private CharSequence mText;
    private VKUploadImage[] mImages;
    private String mLinkTitle;
    private String mLinkUrl;
    private VKShareDialogListener mListener;

    public VKShareDialog setText(CharSequence text) {
        mText = text;
        return this;
    }

    public VKShareDialog setAttachmentImages(VKUploadImage[] images) {
        mImages = images;
        return this;
    }

    public VKShareDialog setAttachmentLink(String title, String url) {
        mLinkTitle = title;
        mLinkUrl = url;
        return this;
    }

    public VKShareDialog setShareDialogListener(VKShareDialogListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mImages != null && mImages.length > 0) {
            ImageView image = new ImageView(context);
            image.setImageBitmap(mImages[0].mImageData);
            image.setAdjustViewBounds(true);
            image.setMaxHeight(400);
            root.addView(image);
        }
        addText(root, mText);
        addText(root, mLinkTitle + " " + mLinkUrl);
        Button post = addButton(root, "Post");
        // The real dialog uploads the attached images and posts to the user's wall, then passes
        // the new post's id.
        post.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onVkShareComplete(0);
        });
        Button cancel = addButton(root, "Cancel");
        cancel.setOnClickListener(v -> {
            dismiss();
            if (mListener != null) mListener.onVkShareCancel();
        });
        return root;
    }

    private static void addText(LinearLayout root, CharSequence text) {
        TextView view = new TextView(root.getContext());
        view.setText(text);
        root.addView(view);
    }

    private static Button addButton(LinearLayout root, String word) {
        Button button = new Button(root.getContext());
        button.setText(word);
        root.addView(button);
        return button;
    }
}
