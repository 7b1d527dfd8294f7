package br.com.elrerel.api.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.WrapperListAdapter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Utilitarios de views: atualizacao de listas, altura de lista, bloqueio de edicao e copia de
 * views para imagem ou PDF.
 */
public class ViewUtil {

	/** Avisa o adaptador da lista que os dados mudaram; falso quando a lista ainda nao tem adaptador. */
	public static boolean atualizarList(ListView lista) {
		ListAdapter adaptador = lista.getAdapter();
		if (adaptador instanceof WrapperListAdapter) {
			adaptador = ((WrapperListAdapter) adaptador).getWrappedAdapter();
		}
		if (adaptador instanceof BaseAdapter) {
			((BaseAdapter) adaptador).notifyDataSetChanged();
			return true;
		}
		return false;
	}

	public static boolean atualizarList(ExpandableListView lista) {
		if (lista.getExpandableListAdapter() instanceof BaseExpandableListAdapter) {
			((BaseExpandableListAdapter) lista.getExpandableListAdapter()).notifyDataSetChanged();
			return true;
		}
		return false;
	}

	/**
	 * Da a lista (dentro de outra rolagem) a altura de quantidadeLinhas linhas, ou de todas quando
	 * sao menos; 2.5 mostra duas linhas e meia.
	 */
	public static void setListViewHeightBasedOnChildren(ListView lista, double quantidadeLinhas) {
		ListAdapter adapter = lista.getAdapter();
		if (adapter == null) {
			return;
		}
		int largura = View.MeasureSpec.makeMeasureSpec(lista.getWidth(), View.MeasureSpec.UNSPECIFIED);
		double altura = 0;
		for (int i = 0; i < adapter.getCount() && i < quantidadeLinhas; i++) {
			View linha = adapter.getView(i, null, lista);
			linha.measure(largura, View.MeasureSpec.UNSPECIFIED);
			altura += linha.getMeasuredHeight() * Math.min(1, quantidadeLinhas - i) + lista.getDividerHeight();
		}
		ViewGroup.LayoutParams params = lista.getLayoutParams();
		params.height = (int) altura;
		lista.setLayoutParams(params);
		lista.requestLayout();
	}

	/** Recusa a tecla Enter no campo, avisando com a mensagem dada. */
	public static View.OnKeyListener criarOnKeyListenerProibicaoQuebraLinha(final Context context, final int idMensagem) {
		return new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						Toast.makeText(context, idMensagem, Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		};
	}

	/** Desabilita os campos editaveis (textos, combos e marcadores) da view e de seus filhos. */
	public static void desabilitarEditaveis(View view) {
		if (view instanceof EditText || view instanceof Spinner || view instanceof CompoundButton) {
			view.setEnabled(false);
		} else if (view instanceof ViewGroup) {
			ViewGroup grupo = (ViewGroup) view;
			for (int i = 0; i < grupo.getChildCount(); i++) {
				desabilitarEditaveis(grupo.getChildAt(i));
			}
		}
	}

	/** Desenha as views, uma abaixo da outra, numa unica imagem com o fundo dado. */
	public static Bitmap criarBitmapUnico(int corFundo, View... views) {
		int largura = 0;
		int altura = 0;
		for (View v : views) {
			largura = Math.max(largura, v.getWidth());
			altura += v.getHeight();
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(largura, 1), Math.max(altura, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(corFundo);
		for (View v : views) {
			v.draw(canvas);
			canvas.translate(0, v.getHeight());
		}
		return bitmap;
	}

	/** Grava um PDF com uma pagina por view, do tamanho dela. */
	public static void criarPdf(File arquivo, View... views) throws Exception {
		PdfDocument documento = new PdfDocument();
		try {
			for (int i = 0; i < views.length; i++) {
				View v = views[i];
				PdfDocument.Page pagina = documento.startPage(
						new PdfDocument.PageInfo.Builder(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), i + 1).create());
				v.draw(pagina.getCanvas());
				documento.finishPage(pagina);
			}
			FileOutputStream saida = new FileOutputStream(arquivo);
			try {
				documento.writeTo(saida);
			} finally {
				saida.close();
			}
		} finally {
			documento.close();
		}
	}
}
