/*
 * Shows the chat screen and, when the test button is pressed, adds a ChatFragment into the root_v
 * container. A result for request code 1 that comes back OK carries a file path in the
 * picture_result extra. The image at that path is decoded and set as the background of the same
 * root_v container. Clicks reach onClick through the separate view binding class, which attaches
 * the listener to test_btn.
 */
package com.ralnevia.spot.act.chat;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralnevia.spot.R;
import com.ralnevia.spot.fragment.ChatFragment;

public class ChatActivity extends AppCompatActivity {
    
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Binding attaches the test_btn click listener that forwards to onClick.
        ButterKnife.bind(this);
    }
    
    @OnClick
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.test_btn:
                addChatFragment();
                break;
        }
    }
    
    private void addChatFragment() {
        ChatFragment fragment = new ChatFragment();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // Each press adds another ChatFragment to root_v, and nothing in this class removes
        // earlier ones.
        transaction.add(R.id.root_v, fragment);
        transaction.commit();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Bitmap bitmap = BitmapFactory.decodeFile(data.getStringExtra("picture_result"));
            findViewById(R.id.root_v).setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
    }
}
