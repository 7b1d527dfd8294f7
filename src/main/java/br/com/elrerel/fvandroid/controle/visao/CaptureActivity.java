/*
 * Returns the text of a decoded barcode to the activity that started this scanner, and adds a
 * torch toggle to the options menu. handleDecode plays a tone, puts the decoded text into the
 * launching Intent under SCAN_RESULT, sets RESULT_OK and finishes. The ToneGenerator is created on
 * first use and released in onDestroy.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.MenuItem;

import br.com.elrerel.fvandroid.R;

import com.google.zxing.Result;

public class CaptureActivity extends com.google.zxing.client.android.CaptureActivity {
	
	public static final String SCAN_RESULT = "SCAN_RESULT";
	/**
	 * Torch state as last set from the menu; it starts off, so the first tap turns the light on.
	 */
	private boolean luzEstado = false;
	private ToneGenerator toneGen;

	@Override
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		Intent it = getIntent();
		// The tone plays only when a barcode image came with the result; the text is returned
		// either way.
		if(barcode != null){
			if(toneGen == null){
				// Created only once and reused for later scans; volume 100 is the highest level
				// ToneGenerator accepts.
				toneGen = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 100);
			}
			toneGen.startTone(24);
		}
		// The Intent that started this activity is sent back as the result, so any extras the
		// caller put in come back alongside SCAN_RESULT.
		it.putExtra(SCAN_RESULT, rawResult.getText());
		setResult(RESULT_OK, it);
		finish();
		
	}
	
	@Override
	protected void onDestroy() {
		if(toneGen != null){
			// Releasing the native tone resources and clearing the field lets a later handleDecode
			// call build a new generator instead of using a released one.
			toneGen.release();
			toneGen = null;
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retorno = true;
		
		if(item.getItemId() == R.id.barra_acao_luz){
			// The local flag is flipped before the camera call, and the icon follows it, so menu
			// icon and torch stay in step.
			luzEstado = !luzEstado;
			getCameraManager().setTorch(luzEstado);
			if(luzEstado){
				item.setIcon(R.drawable.ic_flash_on_white_24dp);
			}else{
				item.setIcon(R.drawable.ic_flash_off_white_24dp);
			}
		}else{
			// Other menu items go to the zxing base activity, whose return value is passed back.
			retorno = super.onOptionsItemSelected(item);
		}
		
		return retorno;
	}
	
}
