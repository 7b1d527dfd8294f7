/*
 * Binds a list of per-representative sales figures to list rows, showing each representative's
 * name, unit sold and quantity sold. Count, items, positions, ids and row views all read
 * relatorioOnlinePositivado, so replacing it through the setter changes what the list shows once
 * notifyDataSetChanged runs. Rows are inflated once and then recycled, with a ViewHolder kept in
 * each view's tag so the id lookups happen only when a row is first inflated.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepresentantePositivado;
import br.com.elrerel.fvandroid.R;

import java.util.List;

public class AdaptadorRelatorioPositivado extends ArrayAdapter<RelatorioRepresentantePositivado>{

	/**
	 * Backing rows for every query in this adapter; it must not be null, since getCount calls size
	 * on it without a check.
	 */
	private List<RelatorioRepresentantePositivado> relatorioOnlinePositivado = null;
	private Context context = null;
	int layoutEntrada = 0;
	
	public AdaptadorRelatorioPositivado(Context context, int textViewResourceId ,List<RelatorioRepresentantePositivado> objetos) {
		super(context, textViewResourceId, objetos);
		this.context = context;
		this.relatorioOnlinePositivado = objetos;
		this.layoutEntrada = textViewResourceId;
	}

	public List<RelatorioRepresentantePositivado> getRelatorioOnlinePositivado() {
		return relatorioOnlinePositivado;
	}

	/**
	 * Replaces the list first and notifies second, so the redraw that follows reads the new rows.
	 */
	public void setRelatorioOnlinePositivado(
			List<RelatorioRepresentantePositivado> relatorioOnlinePositivado) {
		this.relatorioOnlinePositivado = relatorioOnlinePositivado;
		atualizarLista();
	}
	public void atualizarLista(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return relatorioOnlinePositivado.size();
	}

	@Override
	public RelatorioRepresentantePositivado getItem(int position) {
		return relatorioOnlinePositivado.get(position);
	}
	
	@Override
	public int getPosition(RelatorioRepresentantePositivado item) {
		// This searches this class's own list, the same one getItem reads.
		return relatorioOnlinePositivado.indexOf(item);
	}

	/**
	 * The representative code becomes the row id, so two rows with the same code report the same
	 * id.
	 */
	@Override
	public long getItemId(int position) {
		return relatorioOnlinePositivado.get(position).getCodigoRepresentante();
	}
	
	/**
	 * Holds the three text views of one inflated row; carregaElementos looks them up once, and
	 * recycled rows reuse them.
	 */
	private static class ViewHolder{
		private TextView txtNomeRepresentante;
		private TextView txtUnidadeVendida;
		private TextView txtQuantidadeVendida;
		
		public ViewHolder(View view) {
			carregaElementos(view);
		}
		
		private void carregaElementos(View view){
			txtNomeRepresentante = (TextView)  view.findViewById(R.id.adpRelatorioPositivadodesricao);
			txtUnidadeVendida = (TextView) view.findViewById(R.id.adpRelatorioPositivadounidadeVendida);
			txtQuantidadeVendida = (TextView) view.findViewById(R.id.adpRelatorioPositivadoquantidadeVendida);
		}	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelatorioRepresentantePositivado relatorioPositivado = relatorioOnlinePositivado.get(position);
		
		View convetido = convertView;
		
		ViewHolder vh;
		
		// A null convertView means there is no row to recycle, so the layout is inflated and its
		// holder stored in the tag; the else branch reads that holder back on later calls.
		if (convetido == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convetido = layoutInflater.inflate(R.layout.adp_relatorio_online_positivado, parent, false);
			vh = new ViewHolder(convetido);
			convetido.setTag(vh);
		}else{
			vh = (ViewHolder) convetido.getTag();
		}
		
		vh.txtNomeRepresentante.setText(relatorioPositivado.getNomeRepresentante());
		vh.txtUnidadeVendida.setText("Unidade: "+relatorioPositivado.getUnidadeVendida());
		// Quantity goes through Conversao.formatarValor with a fixed second argument of 3, where
		// the sales adapter reads that argument from the system parameters.
		vh.txtQuantidadeVendida.setText("Quantidade: "+Conversao.formatarValor(relatorioPositivado.getQuantidadeVendida(), 3));
		return convetido;
	}

}
