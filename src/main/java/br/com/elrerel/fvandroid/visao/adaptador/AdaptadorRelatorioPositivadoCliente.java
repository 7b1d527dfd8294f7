/*
 * Binds a list of per-representative positive-client counts to list rows, each showing the
 * representative name and the count after a label. Every adapter query and every row view reads
 * relatorioOnlinePositivadoCliente, which the setter replaces before signalling a redraw through
 * the private atualizarLista. Rows are inflated from a fixed layout and recycled, keeping a
 * ViewHolder in each view's tag so view lookups run once per inflated row.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.relatorio.RelatorioRepPositivadoCliente;
import br.com.elrerel.fvandroid.R;

import java.util.List;

public class AdaptadorRelatorioPositivadoCliente extends ArrayAdapter<RelatorioRepPositivadoCliente>{

	/**
	 * Must stay non-null, as getCount, getItem, getItemId and getView all call it without checks.
	 */
	private List<RelatorioRepPositivadoCliente> relatorioOnlinePositivadoCliente = null;
	private Context context = null;
	int layoutEntrada = 0;
	
	public AdaptadorRelatorioPositivadoCliente(Context context, int textViewResourceId ,List<RelatorioRepPositivadoCliente> objetos) {
		super(context, textViewResourceId, objetos);
		this.context = context;
		this.relatorioOnlinePositivadoCliente = objetos;
		this.layoutEntrada = textViewResourceId;
	}

	public List<RelatorioRepPositivadoCliente> getRelatorioOnlinePositivadoCliente() {
		return relatorioOnlinePositivadoCliente;
	}

	/**
	 * The list is replaced before the notification, so the rebind that follows sees the new rows;
	 * callers outside the class cannot call atualizarLista directly.
	 */
	public void setRelatorioOnlinePositivado(
			List<RelatorioRepPositivadoCliente> relatorioOnlinePositivadoCliente) {
		this.relatorioOnlinePositivadoCliente = relatorioOnlinePositivadoCliente;
		atualizarLista();
	}
	private void atualizarLista(){
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return relatorioOnlinePositivadoCliente.size();
	}

	@Override
	public RelatorioRepPositivadoCliente getItem(int position) {
		return relatorioOnlinePositivadoCliente.get(position);
	}
	
	@Override
	public int getPosition(RelatorioRepPositivadoCliente item) {
		// This searches the rows currently shown, including those set through the setter.
		return relatorioOnlinePositivadoCliente.indexOf(item);
	}

	@Override
	public long getItemId(int position) {
		// Row ids come from the representative code, so repeated codes give repeated ids.
		return relatorioOnlinePositivadoCliente.get(position).getCodigoRepresentante();
	}
	
	/**
	 * Caches the two text views of one row so recycled rows skip the findViewById calls.
	 */
	private static class ViewHolder{
		private TextView txtNomeRepresentante;
		private TextView txtPositivacaoCliente;
		
		public ViewHolder(View view) {
			carregaElementos(view);
		}
		
		private void carregaElementos(View view){
			txtNomeRepresentante = (TextView)  view.findViewById(R.id.adpRelatorioPositivadoClientedesricao);
			txtPositivacaoCliente = (TextView) view.findViewById(R.id.adpRelatorioPositivadoClienteQuantidade);
		}	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		RelatorioRepPositivadoCliente relatorioPositivadoCliente = relatorioOnlinePositivadoCliente.get(position);
		
		View convetido = convertView;
		
		ViewHolder vh;
		
		// With no view to recycle, the row layout is inflated and its holder stored as the tag;
		// otherwise the holder is read back from the tag.
		if (convetido == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convetido = layoutInflater.inflate(R.layout.adp_relatorio_online_positivado_cliente, parent, false);
			vh = new ViewHolder(convetido);
			convetido.setTag(vh);
		}else{
			vh = (ViewHolder) convetido.getTag();
		}
		
		vh.txtNomeRepresentante.setText(relatorioPositivadoCliente.getNomeRepresentante());
		// The count is joined to the label by string concatenation, so a null value would show as
		// the text null.
		vh.txtPositivacaoCliente.setText("Clientes Positivados: "+ relatorioPositivadoCliente.getPositivacao());
		return convetido;
	}

}
