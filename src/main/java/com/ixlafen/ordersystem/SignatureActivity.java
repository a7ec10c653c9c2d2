package com.ixlafen.ordersystem;

import android.app.Activity;
import android.content.Intent;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Signature pad. The receiver signs with a finger; save stores the drawing as a PNG file in the
 * app's own storage and returns its path under "filepath". Leaving without saving returns
 * RESULT_CANCELED.
 */
public class SignatureActivity extends HwlBaseActivity {
    private GestureOverlayView m_pad;
    private Button m_save_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        m_pad = (GestureOverlayView) findViewById(R.id.signature_pad);
        m_save_btn = (Button) findViewById(R.id.save_btn);
        m_save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSignature();
            }
        });
    }

    private void saveSignature() {
        // The pad is drawn as it shows: its white background with the strokes on it.
        Bitmap bitmap = Bitmap.createBitmap(m_pad.getWidth(), m_pad.getHeight(), Bitmap.Config.ARGB_8888);
        m_pad.draw(new Canvas(bitmap));

        File file = new File(getFilesDir(), "signature_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            cannotUpdateDataToast();
            return;
        }

        Intent data = new Intent();
        data.putExtra("filepath", file.getAbsolutePath());
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
