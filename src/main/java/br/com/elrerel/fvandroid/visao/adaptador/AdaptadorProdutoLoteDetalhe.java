/*
 * Shows a product's lots, one ProdutoLote per row, with lot name, expiry date and physical stock.
 * The adapter's own list is the source for count, position, ids and rows. setLotesProduto swaps in
 * a new list and notifies the view to redraw. Stock is shown only for rows that have a lot value.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.produto.ProdutoLote;

import java.util.List;

public class AdaptadorProdutoLoteDetalhe extends ArrayAdapter<ProdutoLote>{

	private List<ProdutoLote> lotesProduto = null;
	private Context context = null;

	public AdaptadorProdutoLoteDetalhe(Context context, int resource, List<ProdutoLote> lotesProduto) {
		super(context, resource);
		this.lotesProduto = lotesProduto;
		this.context = context;
	}
	
	
	
	/**
	 * Returns the list the adapter holds, so changes made to it appear only after the next notify.
	 */
	public List<ProdutoLote> getLotesProduto() {
		return lotesProduto;
	}


	/**
	 * Replaces the backing list and calls notifyDataSetChanged at once, so the list view asks
	 * again for count and rows from the new list.
	 */
	public void setLotesProduto(List<ProdutoLote> lotesProduto) {
		this.lotesProduto = lotesProduto;
		atualizarLista();
	}
	
	private void atualizarLista(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lotesProduto.size();
	}

	@Override
	public int getPosition(ProdutoLote item) {
		// The position is found with indexOf, so it follows ProdutoLote.equals and is -1 when the
		// item is not in the current list.
		return lotesProduto.indexOf(item);
	}
	
	@Override
	public long getItemId(int position) {
		return lotesProduto.get(position).getCodigo();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProdutoLote lotesProdutoEncontrado = lotesProduto.get(position);
		View view = convertView;
		ViewHolder vh=null;
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against the parent without attaching it gives the row layout params that
			// match the parent, and the list view attaches the row itself.
			view = inflater.inflate(R.layout.adp_produto_lote, parent, false);
			
			vh = new ViewHolder(view);		
			view.setTag(vh);
		}else{
			vh = (ViewHolder) view.getTag();
		} 
		
		// A null lot prints as "Lote: " followed by nothing, not as the text "null".
		vh.txtLote.setText("Lote: "+(lotesProdutoEncontrado.getLote() != null?lotesProdutoEncontrado.getLote():""));
		vh.txtDataValidade.setText("Data de Validade: "+Conversao.formatarData(lotesProdutoEncontrado.getDataValidadeData(), "dd/MM/yyyy"));
		
		// Stock is shown only for rows with a lot; INVISIBLE hides the text but keeps its space,
		// so rows with and without stock keep the same height.
		if(lotesProdutoEncontrado.getLote() != null){
			vh.txtEsoque.setText("Estoque: "+Conversao.formatarValor3(lotesProdutoEncontrado.getEstoqueFisico()));
			vh.txtEsoque.setVisibility(View.VISIBLE);
		}else{
			vh.txtEsoque.setVisibility(View.INVISIBLE);
		}

		return view; 
	}

	private static class ViewHolder {
		private TextView txtLote;
		private TextView txtDataValidade;
		private TextView txtEsoque;
		
		public ViewHolder(View view) {
			carregaElementos(view);
		}
		
		private void carregaElementos(View view) {
			txtLote = (TextView)view.findViewById(R.id.textLote);
			txtDataValidade = (TextView)view.findViewById(R.id.textDataValidade);
			txtEsoque = (TextView)view.findViewById(R.id.textEstoque);
		}
	}
}
