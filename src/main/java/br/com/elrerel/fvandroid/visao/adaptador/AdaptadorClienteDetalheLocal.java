package br.com.elrerel.fvandroid.visao.adaptador;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.parametro.ParametroViking;
import br.com.elrerel.fvandroid.util.Fabrica;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;

import java.util.List;

/**
 * Classe de adaptação dos dados para exibição em uma listagem.
 */
public class AdaptadorClienteDetalheLocal extends ArrayAdapter<Cliente> {

	/**
	 * Lista de dados que serão exibidos.
	 * 
	 */
	private List<Cliente> clientes = null;
	/**
	 * Contexto da aplicação.
	 * 
	 */
	private Context context = null;
	/**
	 * Objeto que contém os parâmetros do sistema.
	 * 
	 */
	private ParametroViking parametroViking = null;

	/**
	 * Variável que contém o objeto fabrica.
	 * 
	 */
	private Fabrica fabrica = null;
	
	/**
	 * Construtor da classe. Inicializa os atributos da classe.
	 * 
	 * @param context
	 *            Contexto da aplicação.
	 * @param clientes
	 *            Lista de dados que serão exibidos.
	 */
	public AdaptadorClienteDetalheLocal(Context context,
			List<Cliente> clientes) {
		// The same list is handed to ArrayAdapter and kept in the field. getCount, getItem and
		// getItemId read the field, so both must stay the same instance.
		super(context, R.layout.adp_cliente_pesquisa_detalhe_local, clientes);
		this.context = context;
		this.clientes = clientes;
		parametroViking = PropriedadeSistema.getParametroViking();
		fabrica = Fabrica.getInstancia();
	}

	/**
	 * Retorna a quantidade de objetos que serão exibidos.
	 * 
	 * @return Quantidade de objetos que serão exibidos.
	 */
	@Override
	public int getCount() {
		// The list passed to the constructor must not be null, or this throws.
		return clientes.size();
	}

	/**
	 * Retorna o objeto de uma posição específica.
	 * 
	 * @param position
	 *            Indicação da posição do objeto da lista de deslocamento.
	 * @return Objeto de uma posição específica.
	 */
	@Override
	public Cliente getItem(int position) {
		return clientes.get(position);
	}

	/**
	 * Retorna o código do objeto na posição especificada.
	 * 
	 * @param position
	 *            Indicação da posição do objeto da lista de deslocamento.
	 * @return Código do objeto na posição especificada.
	 */
	@Override
	public long getItemId(int position) {
		// The row id is the customer code, not the position.
		return clientes.get(position).getCodigo();
	}

	/**
	 * Cria os componentes que serão exibidos em cada elemento da lista.
	 * 
	 * @param position
	 *            Posição do objeto.
	 * @param convertView
	 *            Componentes que serão exibidos.
	 * @param parent
	 *            Objeto pai dos componentes.
	 * @retun Os componentes da listagem.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Cliente cliente = clientes.get(position);
		View view = convertView;
		ViewHolder vh;

		if (view == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// A row is inflated only when no recycled view is offered. Otherwise the holder stored
			// in the tag is reused.
			view = vi.inflate(R.layout.adp_cliente_pesquisa_detalhe_local, null);

			vh = new ViewHolder(view);

			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		String status = cliente.getStatus();

		vh.viewSeparador.setBackgroundColor(Color.DKGRAY);
		vh.textRazao.setText(cliente.getRazao());
		vh.textCodigo.setText(Integer.toString(cliente.getCodigo()));
		vh.textTransmitido.setText(cliente.getNomeStatus());
		// The old listener is removed first because a recycled row still carries the listener
		// bound to another customer. Without this, setChecked below would write that other
		// customer's status to the database.
		vh.checkRetransmitir.setOnCheckedChangeListener(null);
		// The box is checked only when the status is "I". Any other status, including null, leaves
		// it unchecked.
		vh.checkRetransmitir.setChecked("I".equals(status));
		// Not focusable, so the checkbox does not take focus away from the list row itself.
		vh.checkRetransmitir.setFocusable(false);
		// The new listener is attached only after the checked state is set, so binding the row
		// never counts as a user toggle.
		vh.checkRetransmitir.setOnCheckedChangeListener(checkListener(cliente));
		// Status "T" is shown in gray; any other status gets the layout's colour back.
		if ("T".equals(status)) {
			vh.textTransmitido.setTextColor(Color.GRAY);
		} else {
			vh.textTransmitido.setTextColor(vh.corTransmitido);
		}
		vh.textEndereco.setText(cliente.getEnderecoCompleto());
		// Any exception from getTelefones is discarded, and the row is still returned.
		try {
			vh.textTelefone.setText(cliente.getTelefones());
		} catch (Exception e) {
		}

		return view;

	}

	/**
	 * Retorna o listener do check box.
	 * 
	 * @param cliente
	 *            Elemento que está sendo exibido.
	 * @return Listener do check box.
	 */
	CompoundButton.OnCheckedChangeListener checkListener(final Cliente cliente) {
		// The listener holds the customer of the row it was built for. getView must replace it on
		// every bind.
		CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Customers that pass isClienteGerenciado by CNPJ/CPF cannot have their status
				// changed here. The toggle is undone and a warning is shown.
				if (!Cliente.isClienteGerenciado(cliente.getCnpjCpf())) {
					// Each toggle is saved at once: checked stores "I", unchecked stores "T".
					cliente.setStatus(isChecked ? "I" : "T");
					BD_Loc.getInstancia().getDao().update(cliente);
				} else {
					// CompoundButton does not broadcast a setChecked made from inside this
					// callback, so undoing the toggle does not call this listener again.
					buttonView.setChecked(!isChecked);
					Toast.makeText(getContext(),
							getContext().getString(R.string.alerta_cliente_gerenciado),
							Toast.LENGTH_LONG).show();
				}
			}
		};
		return onCheckedChangeListener;
	}

	/**
	 * Classe que armazena os componentes da lista.
	 * 
	 */
	private static class ViewHolder {
		/**
		 * Linha que divide os componentes.
		 * 
		 */
		View viewSeparador;
		/**
		 * Layout que serve como borda e segmenta as informações.
		 * 
		 */
		LinearLayout layout;
		/**
		 * Label que exibe o código do cliente.
		 * 
		 */
		TextView textCodigo;
		/**
		 * Label que exibe a razão social do cliente.
		 * 
		 */
		TextView textRazao;
		/**
		 * Label que exibe o status de transmissão do cliente.
		 * 
		 */
		TextView textTransmitido;
		/**
		 * Label que exibe o endereço do cliente.
		 * 
		 */
		TextView textEndereco;
		/**
		 * Label que exibe os telefones do cliente.
		 * 
		 */
		TextView textTelefone;
		/**
		 * Componente que permite retransmitir o cliente.
		 * 
		 */
		CheckBox checkRetransmitir;
		/**
		 * Cor original do label de status de transmissão.
		 * 
		 */
		ColorStateList corTransmitido;

		/**
		 * Construtor da classe. Carrega os elementos.
		 * 
		 * @param view
		 *            Objeto que possui a respectiva identificação.
		 */
		public ViewHolder(View view) {
			carregarElementos(view);
		}

		/**
		 * Carrega os elementos.
		 * 
		 * @param view
		 *            Objeto que possui a respectiva identificação.
		 */
		private void carregarElementos(View view) {
			// Every view is looked up by an id in R.adpClienteDetalhes. An id absent from the
			// inflated layout leaves that field null.
			textCodigo = (TextView) view
					.findViewById(R.adpClienteDetalhes.textCodigo);
			textRazao = (TextView) view
					.findViewById(R.adpClienteDetalhes.textRazao);
			textTransmitido = (TextView) view
					.findViewById(R.adpClienteDetalhes.textTransmitido);
			corTransmitido = textTransmitido.getTextColors();
			textEndereco = (TextView) view
					.findViewById(R.adpClienteDetalhes.textEndereco);
			textTelefone = (TextView) view
					.findViewById(R.adpClienteDetalhes.textTelefone);
			checkRetransmitir = (CheckBox) view
					.findViewById(R.adpClienteDetalhes.checkRetransmitir);
			layout = (LinearLayout) view
					.findViewById(R.adpClienteDetalhes.layoutClienteDetalhe);
			viewSeparador = view
					.findViewById(R.adpClienteDetalhes.view1);
		}
	}

}
