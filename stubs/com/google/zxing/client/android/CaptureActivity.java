// Stand-in (no camera here) for zxing's Android CaptureActivity: decodes the barcode image file named by the Intent's data Uri with zxing core and hands the result to handleDecode.
package com.google.zxing.client.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;

import java.io.IOException;
import java.io.InputStream;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.android.camera.CameraManager;
import com.google.zxing.common.HybridBinarizer;

/**
 * Tela de leitura de codigo de barras. Em vez do quadro da camera le a imagem (arquivo) do Uri da
 * Intent; sem imagem ou sem codigo nela a tela fica aberta, como a camera que nada le.
 */
public class CaptureActivity extends Activity {

	private CameraManager cameraManager;

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		cameraManager = new CameraManager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Uri imagem = getIntent().getData();
		Bitmap bitmap = null;
		if (imagem != null) {
			try (InputStream entrada = getContentResolver().openInputStream(imagem)) {
				bitmap = BitmapFactory.decodeStream(entrada);
			} catch (IOException e) {
				// imagem ilegivel: como a camera que nada le
			}
		}
		if (bitmap != null) {
			int largura = bitmap.getWidth();
			int altura = bitmap.getHeight();
			int[] pixels = new int[largura * altura];
			bitmap.getPixels(pixels, 0, largura, 0, 0, largura, altura);
			try {
				Result resultado = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(largura, altura, pixels))));
				handleDecode(resultado, bitmap, 1f);
			} catch (NotFoundException e) {
				// nenhum codigo na imagem
			}
		}
	}

	/** Menu da leitura (res/menu/capture: lanterna). */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		int id = getResources().getIdentifier("capture", "menu", getPackageName());
		if (id != 0) {
			getMenuInflater().inflate(id, menu);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/** Recebe o codigo lido; a subclasse devolve o resultado. */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}
}
