package br.com.elrerel.fvandroid.util;

import android.net.Uri;
import android.widget.ImageView;

import br.com.elrerel.api.spa.android.model.dao.GenericDAO;
import br.com.elrerel.api.spa.model.domain.IPersistent;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.Feriado;
import br.com.elrerel.fvandroid.modelo.sistema.Arquivo;

import java.util.Calendar;
import java.util.List;

/**
 * Fabrica do aplicativo: a do api mais imagens de produto e a contagem de dias uteis.
 */
public class Fabrica extends br.com.elrerel.api.android.util.Fabrica {

	private static Fabrica instancia = null;

	public static synchronized Fabrica getInstancia() {
		if (instancia == null) {
			instancia = new Fabrica();
		}
		return instancia;
	}

	/** Mostra a imagem da pasta de imagens; sem arquivo (ou midia "") mostra sem_imagem. */
	public void popularImageViewProduto(ImageView imageView, String midia) {
		Uri uri = Arquivo.getUriImagem(midia);
		if (uri != null) {
			imageView.setImageURI(uri);
		} else {
			imageView.setImageResource(R.drawable.sem_imagem);
		}
	}

	/**
	 * Dias de segunda a sexta do mes (0 = janeiro), sem os feriados ativos da tabela feriado (os
	 * fixos valem todo ano). Com mesInteiro falso conta so ate hoje.
	 */
	public int retornarDiasUteis(int mes, int ano, boolean mesInteiro, GenericDAO<IPersistent> dao) {
		List<Feriado> feriados = dao.list(Feriado.class, Feriado.COLUNA_MES + " = ? and (" + Feriado.COLUNA_ANO + " = ? or "
				+ Feriado.COLUNA_FIXO + " = 1) and " + Feriado.COLUNA_ATIVO + " = 1",
				new String[] { Integer.toString(mes + 1), Integer.toString(ano) }, null, null);
		int dias = 0;
		Calendar dia = Calendar.getInstance();
		dia.set(ano, mes, 1);
		int ultimoDia = mesInteiro ? dia.getActualMaximum(Calendar.DAY_OF_MONTH) : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		for (int d = 1; d <= ultimoDia; d++) {
			dia.set(Calendar.DAY_OF_MONTH, d);
			int diaSemana = dia.get(Calendar.DAY_OF_WEEK);
			if (diaSemana != Calendar.SATURDAY && diaSemana != Calendar.SUNDAY && !isFeriado(feriados, d)) {
				dias++;
			}
		}
		return dias;
	}

	private boolean isFeriado(List<Feriado> feriados, int dia) {
		for (Feriado feriado : feriados) {
			if (feriado.getDia() == dia) {
				return true;
			}
		}
		return false;
	}

	/** Sabados do mes (0 = janeiro). */
	public int retornaSabadoUtil(int mes, int ano) {
		Calendar dia = Calendar.getInstance();
		dia.set(ano, mes, 1);
		return contarSabados(dia, dia.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** Sabados do mes (0 = janeiro) do dia 1 ate hoje. */
	public int retornaSabadoAteDataDoDia(int mes, int ano) {
		Calendar dia = Calendar.getInstance();
		int hoje = dia.get(Calendar.DAY_OF_MONTH);
		dia.set(ano, mes, 1);
		return contarSabados(dia, hoje);
	}

	private int contarSabados(Calendar dia, int ultimoDia) {
		int sabados = 0;
		for (int d = 1; d <= ultimoDia; d++) {
			dia.set(Calendar.DAY_OF_MONTH, d);
			if (dia.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
				sabados++;
			}
		}
		return sabados;
	}
}
