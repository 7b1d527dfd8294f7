/*
 * Binds a list of back-office customer records to list rows, one row per record, showing name,
 * codes, wallet, address, CPF/CNPJ, trade name and last-sale date. The constructor hands the same
 * list to ArrayAdapter and also keeps its own reference, which every count, lookup and view method
 * here reads. getView recycles rows through ViewHolder, which finds the row's TextViews once. It
 * colours the last-sale line from ParametroViking settings, which it reads from PropriedadeSistema
 * each time a row is bound.
 */
package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.elrerel.api.integracao.servidorviking.viking.modelo.integracao.cadastro.ClientesCadastradosBase;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.Calendar;
import java.util.List;

public class AdaptadorClienteRetaguarda extends ArrayAdapter<ClientesCadastradosBase>{

	/**
	 * The list every override reads; setClientesCadastradosBase replaces it.
	 */
	private List<ClientesCadastradosBase> clientesCadastradosBase = null;
	private Context context = null;
	/**
	 * Layout resource given to the constructor; getView inflates adp_cliente_pesquisa_retaguarda
	 * directly, so this value is only stored here.
	 */
	int layoutEntrada = 0;
	
	public AdaptadorClienteRetaguarda(Context context, int resource,
			List<ClientesCadastradosBase> clientesRetaguarda) {
		super(context, resource, clientesRetaguarda);
		this.context = context;
		this.clientesCadastradosBase = clientesRetaguarda;
		this.layoutEntrada = resource;
	}

	public List<ClientesCadastradosBase> getClientesCadastradosBase() {
		return clientesCadastradosBase;
	}

	/**
	 * Swaps the list the overrides read and redraws at once through atualizarLista, so the count
	 * and the rows come from the new list on the next layout pass.
	 */
	public void setClientesCadastradosBase(
			List<ClientesCadastradosBase> clientesCadastradosBase) {
		this.clientesCadastradosBase = clientesCadastradosBase;
		atualizarLista();
	}

	private void atualizarLista(){
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return clientesCadastradosBase.size();
	}

	@Override
	public ClientesCadastradosBase getItem(int position) {
		return clientesCadastradosBase.get(position);
	}

	@Override
	public int getPosition(ClientesCadastradosBase item) {
		return clientesCadastradosBase.indexOf(item);
	}

	/**
	 * The id is the record's wallet code, not its position, so two rows of the same wallet report
	 * the same id.
	 */
	@Override
	public long getItemId(int position) {
		return clientesCadastradosBase.get(position).getCodigocarteira();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientesCadastradosBase clientesRetaguarda = clientesCadastradosBase.get(position);
		ViewHolder vh;
		View view = convertView;
		// A null convertView means there is no row to recycle: inflate one and keep its ViewHolder
		// in the tag, so later reuse skips the findViewById lookups.
		if (view == null) {
			LayoutInflater scale = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating against parent with attachToRoot false applies the layout params from
			// parent without adding the view; the list adds it itself.
			view = scale.inflate(R.layout.adp_cliente_pesquisa_retaguarda, parent, false);
			vh = new ViewHolder(view);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}
		
		vh.txtRazaoSocial.setText(clientesRetaguarda.getDescricaoCliente());
		vh.txtCodigoCarteira.setText("CÓDIGO CARTEIRA: " + String.valueOf(clientesRetaguarda.getCodigocarteira()));
		vh.txtCodigoCliente.setText(String.valueOf(clientesRetaguarda.getCodigoCliente()));
		vh.txtDescricaoCarteira.setText("DESCRIÇÃO CARTEIRA: " + clientesRetaguarda.getDescricaoCarteira());
		vh.txtEnderecos.setText(clientesRetaguarda.getEnderecoCompleto());
		vh.txtCodigoCpfCnpj.setText("CPF / CNPJ: " + clientesRetaguarda.getCnpjCpfCliente());
		vh.txtDescricaoFantasia.setText("NOME FANTASIA: " + clientesRetaguarda.getDescricaoFantasia());
		
		// Rows with no last-sale date get an empty label; in that branch only the text is changed.
		if(clientesRetaguarda.getDataUltimaVenda() != null){
			vh.txtUltimaVenda.setText("ULT. VENDA: " + clientesRetaguarda.getDataFormatada());
			
			// When wallet change is switched on (value 1), the colour shows whether the last sale
			// falls inside the allowed window; any other value gives yellow.
			if(PropriedadeSistema.getParametroViking().getAlteraCarteira() == 1){
				int retorno = 0;
				Calendar cal1 = Calendar.getInstance();
				// Data limite: hoje menos os dias permitidos para alteração da carteira
				cal1.add(Calendar.DATE, - PropriedadeSistema.getParametroViking().getDiasAlteracaoCarteira());
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(clientesRetaguarda.getDataUltimaVenda());

				// compareTo is negative or zero when the limit is no later than the sale. Example
				// with 30 allowed days: a sale 10 days ago is after the limit and gives green; a
				// sale 40 days ago is before it and gives red. Both calendars keep the time of
				// day, so a sale on the limit day itself is decided by its hour.
				retorno = cal1.compareTo(cal2);
				if (retorno == -1 || retorno == 0) {
					vh.txtUltimaVenda.setTextColor(Color.GREEN);
				}
				else if(retorno == 1){
					vh.txtUltimaVenda.setTextColor(Color.RED);
				}
			}
			else
				vh.txtUltimaVenda.setTextColor(Color.YELLOW);
		}
		else
			vh.txtUltimaVenda.setText("");

		// The company name turns green on every row, whatever the last-sale state is.
		vh.txtRazaoSocial.setTextColor(Color.GREEN);
		return view;
	}
	
	/**
	 * Holds the row's eight TextViews, which carregaElementos finds once when the row is inflated.
	 */
	private static class ViewHolder {

        private TextView txtRazaoSocial;
        private TextView txtEnderecos;
        private TextView txtCodigoCarteira;
        private TextView txtDescricaoCarteira;
        private TextView txtCodigoCliente;
        private TextView txtCodigoCpfCnpj;
        private TextView txtUltimaVenda;
        private TextView txtDescricaoFantasia;

        public ViewHolder(View view) {
        	
            carregaElementos(view);
        }
        
        private void carregaElementos(View view){
        	txtRazaoSocial = (TextView) view.findViewById(R.id.adpClienteRetaguardatextRazao);
        	txtEnderecos = (TextView) view.findViewById(R.id.adpClienteRetaguardatextEndereco);
        	txtCodigoCarteira = (TextView) view.findViewById(R.id.adpClienteRetaguardatextCodigoCarteira);
        	txtDescricaoCarteira = (TextView) view.findViewById(R.id.adpClienteRetaguardatextDescricaoCarteira);
        	txtCodigoCliente = (TextView) view.findViewById(R.id.adpClienteRetaguardatextCodigo);
        	txtCodigoCpfCnpj = (TextView) view.findViewById(R.id.adpClienteRetaguardatextCnpjCpf);
        	txtUltimaVenda = (TextView) view.findViewById(R.id.adpClienteRetaguardatextUltVenda);
        	txtDescricaoFantasia = (TextView)  view.findViewById(R.id.adpClienteRetaguardatxtFantasia);
        }
	}

}
