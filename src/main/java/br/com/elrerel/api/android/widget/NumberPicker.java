/*
 * Lays out a minus button, an expanding text field and a plus button in a row, with valor as the
 * current number. Typing is parsed into valor by the text watcher, and setValue goes the other
 * way, writing the rounded text under the atualizandoTexto flag so the watcher ignores its own
 * change. Both paths call the listener, except setValue with notificar false, which
 * setDecimalPlaces and setAllowNegative use to redraw.
 */
package br.com.elrerel.api.android.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.math.BigDecimal;

/**
 * Campo numerico com botoes de menos e mais (passo 1). Os botoes respeitam minimo e maximo; o
 * valor digitado nao e limitado, cabe a tela conferi-lo. Cada mudanca avisa o OnChangedListener.
 */
public class NumberPicker extends LinearLayout {

	/** Avisado a cada mudanca de valor. */
	public interface OnChangedListener {
		void onChanged(NumberPicker picker);
	}

	private EditText editValor;
	private double valor = 0;
	private double minimo = 0;
	private double maximo = Double.MAX_VALUE;
	private int casasDecimais = 0;
	private boolean permiteNegativo = false;
	/**
	 * Set only while setValue writes the text, to skip parsing and a second notification.
	 */
	private boolean atualizandoTexto = false;
	private OnChangedListener onChangeListener;

	public NumberPicker(Context context) {
		this(context, null);
	}

	public NumberPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		addView(criarBotao(context, "-", -1));
		editValor = new EditText(context);
		editValor.setGravity(Gravity.CENTER);
		editValor.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		editValor.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!atualizandoTexto) {
					// Accepts a comma as decimal separator: "12,5" gives 12.5.
					String texto = s.toString().trim().replace(',', '.');
					try {
						// An empty field or a lone minus sign counts as 0, so partial typing still
						// notifies.
						valor = texto.length() == 0 || texto.equals("-") ? 0 : Double.parseDouble(texto);
					} catch (NumberFormatException e) {
						valor = 0;
					}
					notificar();
				}
			}
		});
		addView(editValor, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(criarBotao(context, "+", 1));
		setValue(0, false);
	}

	private Button criarBotao(Context context, String texto, final int passo) {
		Button botao = new Button(context);
		botao.setText(texto);
		botao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With negatives allowed the minimum is ignored: with minimo 0 and valor 0 the
				// minus button gives -1; otherwise it stays at 0.
				double limiteInferior = permiteNegativo ? -Double.MAX_VALUE : minimo;
				// At the maximum the value does not move, yet setValue still notifies.
				setValue(Math.max(limiteInferior, Math.min(maximo, valor + passo)));
			}
		});
		return botao;
	}

	private void notificar() {
		if (onChangeListener != null) {
			onChangeListener.onChanged(this);
		}
	}

	public double getValue() {
		return valor;
	}

	public void setValue(double valor) {
		setValue(valor, true);
	}

	/** Com notificar falso o listener nao e avisado (util para espelhar outro campo). */
	public void setValue(double valor, boolean notificar) {
		this.valor = valor;
		atualizandoTexto = true;
		// Only the text is rounded: with 0 places, 2.5 shows "3" while valor keeps 2.5.
		editValor.setText(new BigDecimal(valor).setScale(casasDecimais, BigDecimal.ROUND_HALF_UP).toPlainString());
		// Rebuilt on every call, so the decimal and sign flags follow casasDecimais and
		// permiteNegativo.
		editValor.setInputType(InputType.TYPE_CLASS_NUMBER | (casasDecimais > 0 ? InputType.TYPE_NUMBER_FLAG_DECIMAL : 0)
				| (permiteNegativo ? InputType.TYPE_NUMBER_FLAG_SIGNED : 0));
		atualizandoTexto = false;
		if (notificar) {
			notificar();
		}
	}

	public double getMaximum() {
		return maximo;
	}

	public void setMaximum(double maximo) {
		// New limits apply on the next button press; the current value is not clamped.
		this.maximo = maximo;
	}

	public void setMinimum(double minimo) {
		this.minimo = minimo;
	}

	public void setDecimalPlaces(int casasDecimais) {
		this.casasDecimais = casasDecimais;
		setValue(valor, false);
	}

	public void setAllowNegative(boolean permiteNegativo) {
		this.permiteNegativo = permiteNegativo;
		setValue(valor, false);
	}

	public void setOnChangeListener(OnChangedListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}
}
