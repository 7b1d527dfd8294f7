/*
 * Builds the tabs of the client registration screen as nested classes of TabFactoryPadrao. Each
 * tab inflates its own layout, finds its widgets in inicializarComponentes, fills them from the
 * Cliente in popularComponentes, and has getters that read the widget text back. When a Cliente is
 * given that does not allow editing, each tab disables its editable widgets through ViewUtil. The
 * data and address tabs load lookup lists through the BD_Ext DAO in their constructors, and the
 * reference tab takes its list from GerenteCliente, all before inicializarTab is called. The
 * reference tab alone starts other work: it opens ReferenciaCadastro to edit a reference, or
 * deletes one through GerenteCliente inside a progress dialog.
 */
package br.com.elrerel.fvandroid.controle.visao.tab;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.progresso.visao.ProgressoDialogo;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.api.android.widget.TabFactoryPadrao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.controle.negocio.GerenteCliente;
import br.com.elrerel.fvandroid.controle.visao.ClienteCadastro;
import br.com.elrerel.fvandroid.controle.visao.ReferenciaCadastro;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Atividade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Bairro;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cidade;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Referencia;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorReferenciaDetalhe;

import java.util.Collections;
import java.util.List;

/**
 * Contem todas as classes de tabs, referentes a tela de cadastro de cliente:
 * -Dados Cadastrais
 * -Endereço
 * -Contato
 * -Financeira
 * -Referência Comercial
 * Historico
 * 
 *
 */
public class TabsCliente {
	
	
	
	/**
	 * Classe Interna que implementa a aba Contato.
	 *
	 */
	public static class TabContato extends TabFactoryPadrao implements OnClickListener{
		/**
		 * Client whose contact data is shown; when null the fields stay empty and no edit lock is
		 * applied.
		 */
		private Cliente cliente = null;
		private View view = null;
		
		private EditText etContato = null;
		private EditText etTelefone1 = null;
		private ImageButton imageButtonLigar1 = null;
		
		private EditText etTelefone2 = null;
		private ImageButton imageButtonLigar2 = null;
		
		private EditText etCelular = null;
		private ImageButton imageButtonLigarCelular = null;
		
		private EditText etEmail = null;
		
		
		/**
		 * When false, the three call buttons are hidden and get no click listener, so calls can't
		 * be started from this tab.
		 */
		private boolean verificaPermissao;

		/**
		 * cliente and the permission flag are assigned before inicializarTab is called, so the
		 * tab's setup can read them.
		 */
		public TabContato(Context context, Cliente cliente, boolean verificaPermissao){
			super(context, R.layout.tab_cliente_contato);
			this.cliente = cliente;
			this.verificaPermissao = verificaPermissao;
			inicializarTab();
		}

		@Override
		protected void inicializarComponentes() {
			view = getView();
			
			etContato = (EditText) view.findViewById(R.id.cont_contato);			
			etTelefone1 = (EditText) view.findViewById(R.id.cont_telefone1);
			imageButtonLigar1 = (ImageButton) view.findViewById(R.id.cont_button_ligar1);
			
			etTelefone2 = (EditText) view.findViewById(R.id.cont_telefone2);
			imageButtonLigar2 = (ImageButton) view.findViewById(R.id.cont_button_ligar2);
			
			etCelular = (EditText) view.findViewById(R.id.cont_celular);
			imageButtonLigarCelular = (ImageButton) view.findViewById(R.id.cont_button_celular);
			
			etEmail = (EditText) view.findViewById(R.id.cont_email);
		}

		/**
		 * The listener is shared by all three call buttons and tells them apart by identity; each
		 * one dials the text of its own phone field.
		 */
		public void onClick(View v)  {			
			if( v.equals( imageButtonLigar1)) {
				realizarLigacao(etTelefone1.getText().toString());
			} else if ( v.equals( imageButtonLigar2 ) ) {
				realizarLigacao(etTelefone2.getText().toString());
			} else if ( v.equals( imageButtonLigarCelular ) ) {
				realizarLigacao(etCelular.getText().toString());
			}						
		}
		
		/**
		 * Dials the number at once with ACTION_CALL rather than opening the dialer, which on
		 * Android needs the CALL_PHONE permission.
		 */
		public void realizarLigacao(String fone) {
			
			// Numbers shorter than 8 characters are rejected with a long toast showing the bad
			// value; for example "1234567" (7 characters) gives the toast and no call.
			if ((fone.equals("")) || (fone == null) || (fone.length() < 8) ) {				
				exibirToast(getContext().getString(R.string.alerta_telefoneinvalido)+ " "+fone,  Toast.LENGTH_LONG);
				return;
			}
			
			// The number goes into a tel: URI exactly as typed, with no stripping of spaces or
			// punctuation.
			Uri uri = Uri.parse("tel:" + fone);
			Intent intent = new Intent(Intent.ACTION_CALL, uri);
			getContext().startActivity(intent);
		}		

		@Override
		protected void popularComponentes() {
			// Listeners are attached only in the permitted branch, so hidden buttons could not
			// react even if they were made visible later.
			if(!verificaPermissao) {
				imageButtonLigar1.setVisibility(View.INVISIBLE);
				imageButtonLigar2.setVisibility(View.INVISIBLE);
				imageButtonLigarCelular.setVisibility(View.INVISIBLE);
			} else {
				
				imageButtonLigar1.setVisibility(View.VISIBLE);
				imageButtonLigar2.setVisibility(View.VISIBLE);
				imageButtonLigarCelular.setVisibility(View.VISIBLE);
				
				imageButtonLigar1.setOnClickListener(this); 
				imageButtonLigar2.setOnClickListener(this); 
				imageButtonLigarCelular.setOnClickListener(this); 
					
			}
			if (cliente != null) {
				etContato.setText(cliente.getContato());
				
				etTelefone1.setText(cliente.getTelefone1());
				etTelefone2.setText(cliente.getTelefone2());
				etCelular.setText(cliente.getCelular());
				etEmail.setText(cliente.getEmail());
				
				// Disables every editable widget in the tab's view when the client may not be
				// edited.
				if (cliente.isPermiteEdicao() == false) {
					ViewUtil.desabilitarEditaveis(view);
				}
				
				//verificar a flag para dar a permissão para o vendedor alterar o Endereço
				if (((PropriedadeSistema.getParametroViking().getFlagPermiteAlterarEndereco()) == 1)
						&& (cliente.isPermiteEdicao() == false) ) {
					//dados de contato ficarão habilitados para alteração.
					etContato.setEnabled(true);					
					// These re-enables must come after desabilitarEditaveis; run before it, the
					// contact fields would end up disabled again. They run only when the address
					// flag equals 1 and the client is locked.
					etTelefone1.setEnabled(true);
					etTelefone2.setEnabled(true);
					etCelular.setEnabled(true);
					etEmail.setEnabled(true);

				}
							
			}
		}
		
		/**
		 * The getters return the current widget text, so they reflect user edits rather than the
		 * values loaded from cliente.
		 */
		public String getContato(){
			return etContato.getText().toString();
		}
		public String getTelefone1(){
			return etTelefone1.getText().toString();
		}
		public String getTelefone2(){
			return etTelefone2.getText().toString();
		}		
		public String getCelular(){
			return etCelular.getText().toString();
		}
		public String getEmail(){
			return etEmail.getText().toString();
		}		
	}

	
	
	
	
	/**
	 * Classe Interna que implementa a aba Dados básicos do Cliente.
	 *
	 */
	public static class TabDados extends TabFactoryPadrao implements OnItemSelectedListener{
		/**
		 * Adapter over the fixed person types "F" and "J", rebuilt each time popularComponentes
		 * runs.
		 */
		private ArrayAdapter<String> tipoPessoa = null;
		private View view = null;
		private Cliente cliente = null;
		
		private EditText etCod = null;
		private Spinner spinnerTipo = null;
		private TextView tvCpfCnpj = null;
		private EditText etCpfCnpj = null;
		private TextView tvRgIe = null;
		private EditText etRgIE = null;
		private EditText etRazao = null;
		private EditText etFantasia = null;
		private EditText etCarteiraExterna = null;
		private AutoCompleteTextView autoCompleteAtividade = null;
		private Spinner spinnerAtividade = null;
		/**
		 * Activities ordered by atv_desc; popularComponentes may append the client's own activity
		 * to this list when it is missing.
		 */
		private List<Atividade> atividades = null; 

		public TabDados(Context context, Cliente cliente) {
			super(context, R.layout.tab_cliente_dados);
			this.cliente = cliente;
			
			// Loads every Atividade sorted by description before inicializarTab, so the lookup and
			// both adapters in popularComponentes have data.
			this.atividades = (List<Atividade>) BD_Ext.getInstancia().getDao().list(Atividade.class,
					null, null, "atv_desc", null);
			
			inicializarTab();
		}

		@Override
		protected void inicializarComponentes() {
			view = getView();
			
			etCod = (EditText) view.findViewById(R.id.cli_cod);
			spinnerTipo = (Spinner) view.findViewById(R.id.cli_s_tipo);
			tvCpfCnpj = (TextView) view.findViewById(R.id.cli_tvCpfCnpj);
			etCpfCnpj = (EditText) view.findViewById(R.id.cli_cpfCnpj);
			tvRgIe = (TextView) view.findViewById(R.id.cli_tvRgIE);
			etRgIE = (EditText) view.findViewById(R.id.cli_rgIE);
			etRazao = (EditText) view.findViewById(R.id.cli_razao);
			etFantasia = (EditText) view.findViewById(R.id.cli_fantasia);
			etCarteiraExterna = (EditText) view.findViewById(R.id.cli_carteiraext);
			autoCompleteAtividade = (AutoCompleteTextView) view.findViewById(R.id.cli_s_atividade);
			spinnerAtividade = (Spinner) view.findViewById(R.id.spinnerAtividade);

		}

		/**
		 * Swaps the labels and hints of the document fields to match the chosen type: "J" shows
		 * CNPJ and IE, "F" shows CPF and RG; any other value leaves them unchanged.
		 */
		public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			String selecao = (String) arg0.getSelectedItem();
			if(selecao.equals("J")){
				setHintCamposCpfCnpj(getContext().getString(R.string.cli_cnpj));
				setHintCamposRgIE(getContext().getString(R.string.cli_ie));
			} else if (selecao.equals("F")) {
				setHintCamposCpfCnpj(getContext().getString(R.string.cli_cpf));
				setHintCamposRgIE(getContext().getString(R.string.cli_rg));
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {
		}
		/**
		 * Keeps the label and the field hint showing the same text.
		 */
		private void setHintCamposCpfCnpj(String texto) {
			tvCpfCnpj.setText(texto);
			etCpfCnpj.setHint(texto);
		}
		private void setHintCamposRgIE(String texto) {
			tvRgIe.setText(texto);
			etRgIE.setHint(texto);
		}
		
		@Override
		protected void popularComponentes() {
			// The order of this array fixes the spinner positions: 0 is "F" and 1 is "J", which
			// the setSelection calls below depend on.
			String[] tipoClientes = {"F", "J"};
			tipoPessoa = Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), tipoClientes);
			spinnerTipo.setAdapter(tipoPessoa);
			autoCompleteAtividade.setAdapter(Fabrica.getInstancia().criarArrayAdapterAutoComplete(getContext(), this.atividades));
			this.spinnerAtividade.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(getContext(), atividades));
			
			spinnerTipo.setOnItemSelectedListener(this);
			
			// Only one activity widget is visible at a time: free text with autocomplete when new
			// activities may be registered, otherwise a fixed spinner. getAtividade reads
			// whichever is visible.
			if (PropriedadeSistema.getParametroViking().isPermiteCadastrarNovaAtividade()) {
				this.autoCompleteAtividade.setVisibility(View.VISIBLE);
				this.spinnerAtividade.setVisibility(View.GONE);
			} else {
				this.spinnerAtividade.setVisibility(View.VISIBLE);
				this.autoCompleteAtividade.setVisibility(View.GONE);
			}
			
			if(this.cliente != null) {
				String cnpjCpf = this.cliente.getCnpjCpfComMascara();
				
				// An existing client's code is shown with TYPE_NULL input, so the keyboard does
				// not open for it.
				etCod.setInputType(InputType.TYPE_NULL);
				etCod.setText(Long.valueOf(this.cliente.getCodigo()).toString());
				etCpfCnpj.setText(cnpjCpf);
				etRazao.setText(this.cliente.getRazao());
				etFantasia.setText(this.cliente.getNomeFantasia());
				// Shows the external portfolio as code and description joined by a hyphen;
				// getCarteiraExterna returns this combined text.
				etCarteiraExterna.setText(String.valueOf(this.cliente.getCarteiraExterna()) +"-"+this.cliente.getDescricaoCarteiraExterna());
				
				int posicao = 0;
				// The lookup runs only when the client has an activity code or description.
				// posicao is negative when the code is not in the list.
				if (this.cliente.getAtividadeCodigo() > 0 || StringUtil.isValida(this.cliente.getAtividadeDesc())) { 
					// Linear search by compareTo against a key built from the code only. Example:
					// code 5 with an empty description found at index 2 gives posicao 2 and copies
					// that entry's description into the client; code 9 with description "X" that
					// is not found is appended, and posicao becomes the last index.
					posicao = -1;
					Atividade chave = new Atividade(this.cliente.getAtividadeCodigo());
					for (int i = 0; i < this.atividades.size(); i++) {
						if (chave.compareTo(this.atividades.get(i)) == 0) {
							posicao = i;
							break;
						}
					}
					if (!StringUtil.isValida(this.cliente.getAtividadeDesc())) {
						if (posicao >= 0) this.cliente.setAtividadeDesc(this.atividades.get(posicao).getDescricao());
					} else if (posicao < 0) {
						this.atividades.add(new Atividade(this.cliente.getAtividadeCodigo(), this.cliente.getAtividadeDesc()));
						posicao = this.atividades.size() - 1;
					}
				}			
				// A missing match falls back to the first spinner entry; the second argument makes
				// the change animate.
				this.spinnerAtividade.setSelection(posicao < 0 ? 0 : posicao, true);
				this.autoCompleteAtividade.setText(this.cliente.getAtividadeDesc());
				
				
				// The RG/IE field gets the RG for "F" and the state registration for "J"; any
				// other type leaves the spinner and hints as they are.
				if(this.cliente.getTipoPessoa().equals("F")){
					spinnerTipo.setSelection(0);
					setHintCamposCpfCnpj(getContext().getString(R.string.cli_cpf));
					setHintCamposRgIE(getContext().getString(R.string.cli_rg));
					etRgIE.setText(this.cliente.getRg());
				} else if (this.cliente.getTipoPessoa().equals("J")) {
					spinnerTipo.setSelection(1);
					setHintCamposCpfCnpj(getContext().getString(R.string.cli_cnpj));
					setHintCamposRgIE(getContext().getString(R.string.cli_ie));
					etRgIE.setText(this.cliente.getInscricaoEstadual());
				}
				
				if (this.cliente.isPermiteEdicao() == false) {
					ViewUtil.desabilitarEditaveis(view);
				}
				
			}
		}

		/**
		 * Returns 0 for blank text; any other text must be a whole number, or Long.parseLong
		 * throws NumberFormatException.
		 */
		public long getCod(){
			long cod =0;
			String strLong = etCod.getText().toString();
			if(!( strLong == null || strLong.trim().length() == 0) ){
				cod =  Long.parseLong(strLong);
			} 
			return cod;
		}
		public String getTipo(){
			
			return (String) spinnerTipo.getSelectedItem();
		}
		/**
		 * Keeps only digits and the mask characters . - /, so a value such as "12.345.678/0001-90
		 * x" becomes "12.345.678/0001-90". Blank input gives null.
		 */
		public String getCpfCnpj(){
			String texto = etCpfCnpj.getText().toString();
			if (texto != null) {
				texto = getTextoValido(texto.trim(), true, false, ".-/");
			}
			
			return texto;
		}
		
		/**
		 * Filters textoOriginal character by character. controle is true when exactly one of
		 * comNumeros and comLetras is set, and then only that class of character is kept. When
		 * both or neither are set, digits and letters are both kept. Characters listed in
		 * caracterAntiAlfaNumerico are always kept, and a null list with controle false keeps
		 * everything. Returns null for null or blank input, and the result is trimmed.
		 */
		private String getTextoValido(String textoOriginal, boolean comNumeros, boolean comLetras, String caracterAntiAlfaNumerico) {
			if(textoOriginal == null || textoOriginal.trim().length() == 0) return null;
			
			char[] textoEmCaracteres = textoOriginal.toCharArray();
			String novoTexto =""; 
			
			// Worked cases: (true,false) keeps digits only; (true,true) and (false,false) both
			// keep digits and letters, so getRg and getIe end up applying the same character
			// classes.
			boolean controle = comNumeros ^ comLetras;
			
			for (int i = 0; i < textoEmCaracteres.length; i++) {
				
				char caracterAtual = textoEmCaracteres[i];
				
				boolean caracterAtualEDigito = Character.isDigit(caracterAtual);
				boolean caracterAtualELetra = Character.isLetter(caracterAtual);
				boolean caracterAtualEAntiAlfaNumerica = false;
				
				// contains on the string of the single character checks membership in the allowed
				// set; for example "." is kept by ".-/" but a space is not.
				if (caracterAntiAlfaNumerico != null && caracterAntiAlfaNumerico.contains(Character.toString(caracterAtual))) {
					caracterAtualEAntiAlfaNumerica = true;
				}
				
				// mantem o caractere que atende aos filtros informados
				if((controle && comNumeros && caracterAtualEDigito) 
						|| (controle && comLetras && caracterAtualELetra) 
							|| (caracterAtualEAntiAlfaNumerica) 
								||(!controle && (caracterAtualEDigito || caracterAtualELetra))
									|| (caracterAntiAlfaNumerico == null && !controle))	{
					novoTexto += caracterAtual;
				}
				
			}
			return (novoTexto != null ? novoTexto.trim() : null) ;
		}
		
		/**
		 * Returns null unless the selected type is "F"; otherwise keeps digits, letters, "." and
		 * "-" from the shared RG/IE field. Example: "12.345.678-X" stays as it is.
		 */
		public String getRg(){
			String rg = null;
			
			String tipoPessoa = this.getTipo(); 
			if (tipoPessoa != null && tipoPessoa.equals("F")) {
				rg = etRgIE.getText().toString();
				if (rg != null) {
					rg = getTextoValido(rg.trim(), true, true, ".-");
				}				
			}
			return rg; 
		}	
		/**
		 * Returns null unless the selected type is "J"; with both flags false, digits, letters and
		 * ". - /" are kept, so spaces and other symbols are removed.
		 */
		public String getIe(){
			String ie = null;
			String tipoPessoa = this.getTipo(); 
			if (tipoPessoa != null && tipoPessoa.equals("J")) {
				ie = etRgIE.getText().toString();
				
				if (ie != null) {

					ie = getTextoValido(ie.trim(), false, false, ".-/");
				}
			}
			return ie;
		}
		
		public String getRazao(){
			return etRazao.getText().toString();	
		}
		
		public String getFantasia(){
			return etFantasia.getText().toString();
		}
		
		/**
		 * From the spinner it returns the selected Atividade from the list; from the autocomplete
		 * it builds a new Atividade holding only the typed text.
		 */
		public Atividade getAtividade(){
			return (this.spinnerAtividade.getVisibility() == View.VISIBLE ? 
					(Atividade) this.spinnerAtividade.getSelectedItem() : 
					new Atividade(this.autoCompleteAtividade.getText().toString()));
		}
		
		public String getCarteiraExterna(){
			return etCarteiraExterna.getText().toString();
		}
		

	}
	
	/**
	 * Classe Interna que implementa a aba Endereco do Cliente.
	 *
	 */
	public static class TabEndereco extends TabFactoryPadrao{
		private Cliente cliente = null;
		
		private EditText etLogradouro = null;
		private AutoCompleteTextView autoCompleteBairro = null;
		private AutoCompleteTextView autoCompleteCidade = null;
		private EditText etUF = null;
		private EditText etCep = null;
		private EditText editNumero = null;
		private EditText editComplemnto = null;
		private EditText etPontoRef = null;
		private View view = null;
		/**
		 * Neighbourhoods and cities are ordered by code so that Collections.binarySearch in
		 * popularComponentes can look up a client's code.
		 */
		private List<Bairro> bairros = null; 
		private List<Cidade> cidades = null; 

		public TabEndereco(Context context, Cliente cliente) {
			super(context, R.layout.tab_cliente_endereco);
			this.cliente = cliente;
			
			this.bairros = (List<Bairro>) BD_Ext.getInstancia().getDao().list(Bairro.class,
					null, null, "bai_codigo", null);
			
			this.cidades = (List<Cidade>) BD_Ext.getInstancia().getDao().list(Cidade.class,
					null, null, "cid_codigo", null);
			
			inicializarTab();
		}

		@Override
		protected void inicializarComponentes() {
			view = getView();
		
			etLogradouro = (EditText) view.findViewById(R.id.end_logradouro);
			autoCompleteBairro = (AutoCompleteTextView) view.findViewById(R.id.end_bairro);
			autoCompleteCidade = (AutoCompleteTextView) view.findViewById(R.id.end_cidade);
			etUF = (EditText) view.findViewById(R.id.end_uf);
			etCep = (EditText) view.findViewById(R.id.end_cep);
			editNumero = (EditText) view.findViewById(R.id.end_numero);
			editComplemnto = (EditText) view.findViewById(R.id.end_complemento);
			etPontoRef = (EditText) view.findViewById(R.id.end_pont_ref);
			
			// An autocomplete adapter is attached only when its list has entries, so with an empty
			// table the field is plain text.
			if (this.bairros != null && this.bairros.size() > 0) {
				autoCompleteBairro.setAdapter(Fabrica.getInstancia().criarArrayAdapterAutoComplete(getContext(), this.bairros));
			}			
			if (this.cidades != null && this.cidades.size() > 0) {
				autoCompleteCidade.setAdapter(Fabrica.getInstancia().criarArrayAdapterAutoComplete(getContext(), this.cidades));
			}
			
		}
		
		@Override
		protected void popularComponentes() {
			if(this.cliente != null) {
				int posicao = 0;
				// Fills in a missing neighbourhood description from the code. binarySearch needs
				// the list sorted in the order its elements compare, and it returns a negative
				// index when the code is absent, in which case the description stays empty.
				if ((this.cliente.getBairroDesc() == null || this.cliente.getBairroDesc().length() == 0) && this.cliente.getBairroCodigo() > 0) {
					posicao = Collections.binarySearch(this.bairros, new Bairro(this.cliente.getBairroCodigo()));
					if (posicao >= 0) {
						this.cliente.setBairroDesc(this.bairros.get(posicao).getDescricao());
					}
				}
				
				// Applies the same lookup to the city; posicao is reused and only its sign matters
				// here.
				if ((this.cliente.getCidadeDesc() == null || this.cliente.getCidadeDesc().length() == 0) && this.cliente.getCidadeCodigo() > 0) {
					posicao = Collections.binarySearch(this.cidades, new Cidade(this.cliente.getCidadeCodigo()));
					if (posicao >= 0) {
						this.cliente.setCidadeDesc(this.cidades.get(posicao).getDescricao());
					}
				}
				// The descriptions resolved above are written into cliente as well, so the shared
				// Cliente object changes as a side effect of showing this tab.
				autoCompleteBairro.setText(this.cliente.getBairroDesc());
				autoCompleteCidade.setText(this.cliente.getCidadeDesc());
				etLogradouro.setText(this.cliente.getLogradouro());
				
				etUF.setText(this.cliente.getUfSigla());
				
				etCep.setText(this.cliente.getCep());
				editNumero.setText(this.cliente.getNumero());
				
				editComplemnto.setText(this.cliente.getComplemento());
				etPontoRef.setText(this.cliente.getPontoReferencia());
				
				if (cliente.isPermiteEdicao() == false) {
					ViewUtil.desabilitarEditaveis(view);
				}			
			}
			
		}
		
		public String getLogradouro(){
			return etLogradouro.getText().toString();
		}
		
		public String getBairro(){
			return autoCompleteBairro.getText().toString();
		}
		public String getCidade(){
			return  autoCompleteCidade.getText().toString();
		}
		
		/**
		 * Uppercases the state abbreviation so "sp" is returned as "SP", whatever was typed.
		 */
		public String getUF(){
			return etUF.getText().toString().toUpperCase();
		}
		
		public String getCep(){
			return  etCep.getText().toString();
		}
		
		public String getNumero(){
			return editNumero.getText().toString();
		}
		
		public String getComplemento(){
			return editComplemnto.getText().toString();
		}
		
		public String getPontoRef(){
			return etPontoRef.getText().toString();
		}
		
		/**
		 * Exposes the autocomplete widgets so callers can work with them directly, for example to
		 * attach listeners.
		 */
		public AutoCompleteTextView getaCBairro() {
			return autoCompleteBairro;
		}
		public AutoCompleteTextView getAcCidade() {
			return autoCompleteCidade;
		}
		
	}

	
	
	/**
	 * Classe Interna que implementa a aba Dados Financeiros.
	 *
	 */
	public static class TabFinanceira extends TabFactoryPadrao{
		private Cliente cliente = null;
		
		private EditText etCredito = null;
		private EditText etDebito = null;
		private EditText etSaldo = null;
		private EditText etsituacao = null;
		private EditText etReferencia = null;		
		private EditText etDataUltimaCompra=null;
		private View view = null;
		
		public TabFinanceira(Context context, Cliente cliente) {
			super(context, R.layout.tab_cliente_financeira);
			this.cliente = cliente;
			inicializarTab();
		}

		@Override
		protected void inicializarComponentes() {
			view = getView();
			
			etCredito = (EditText) view.findViewById(R.id.finan_credito);
			etDebito = (EditText) view.findViewById(R.id.finan_debito);
			etSaldo = (EditText) view.findViewById(R.id.finan_saldo);
			etsituacao = (EditText) view.findViewById(R.id.finan_situacao);
			etReferencia = (EditText) view.findViewById(R.id.finan_referencia);
			etDataUltimaCompra = (EditText) view.findViewById(R.id.finan_dataUltimaCompra);
			
			
		}
		
		@Override
		protected void popularComponentes() {
			if(this.cliente != null) {
				
				// The balance is credit minus debit; for example 150.0 credit and 40.0 debit shows
				// "110.0", using Double.toString formatting.
				double valorSaldo = this.cliente.getValorCredito() - this.cliente.getValorDebito();
				
				etCredito.setText(Double.valueOf(this.cliente.getValorCredito()).toString());
				etDebito.setText(Double.valueOf(this.cliente.getValorDebito()).toString());
				etSaldo.setText(Double.valueOf(valorSaldo).toString());
				etsituacao.setText("***SITUACAO***");
				etReferencia.setText(this.cliente.getReferenciaFinanceira());
				
				// The last purchase date is written only when the client has one; otherwise the
				// field keeps the layout's default.
				if (this.cliente.getCalendarDataUltimaVenda() != null) {
					
					etDataUltimaCompra.setText(br.com.elrerel.api.core.sistema.Conversao.formatarDataDDMMAAAA(this.cliente.getCalendarDataUltimaVenda().getTime()));
				}
				
				if (this.cliente.isPermiteEdicao() == false) {
					ViewUtil.desabilitarEditaveis(view);
				}
				
				
			}
		
		}
		
		/**
		 * Parses the field again rather than reading cliente, so user edits count; blank gives 0,
		 * and text that is not a number makes Double.parseDouble throw NumberFormatException.
		 */
		public double getCredito(){
			
			double valorCredito = 0;
			String strCredito = etCredito.getText().toString();
			
			if(!( strCredito == null || strCredito.trim().length() == 0) ){
				valorCredito =  Double.parseDouble(strCredito);
			} 
			
			return valorCredito;
		}
		
		/**
		 * Same parsing rules as getCredito, applied to the debit field.
		 */
		public double getDebito(){
			double valorDebito = 0;
			String strDebito = etDebito.getText().toString();
			
			if(!( strDebito == null || strDebito.trim().length() == 0) ){
				valorDebito =  Double.parseDouble(strDebito);
			} 
			
			return valorDebito;
		}
		
		public String getSaldo(){			
			return etSaldo.getText().toString();
		}
		
		public String getSituacao(){			
			return etsituacao.getText().toString();
		}
		
		public String getReferencia() {
			return etReferencia.getText().toString();
		}

	}

	/**
	 * Classe Interna que implementa a aba Historico do cliente.
	 *
	 */
	public static class TabHistorico extends TabFactoryPadrao{
		private Cliente cliente = null;
		
		private TextView textHistorico = null;

		public TabHistorico(Context context, Cliente cliente) {
			super(context, R.layout.tab_cliente_historico);
			this.cliente = cliente;
			inicializarTab();
		}

		@Override
		protected void inicializarComponentes() {
			// The view is looked up with the R.tabClienteHistorico id class, not R.id.
			textHistorico = (TextView) getView().findViewById(R.tabClienteHistorico.textHistorico);					
		}

		@Override
		protected void popularComponentes() {
			if(this.cliente != null) {
				// The history is shown read-only in a TextView; the edit lock below covers any
				// editable widgets in the layout.
				textHistorico.setText( this.cliente.getHistorico());
				if (cliente.isPermiteEdicao() == false) {
					ViewUtil.desabilitarEditaveis(getView());
				}
			}
		}

	}
	
	/**
	 * Classe Interna que implementa a aba Referência Comercial do cliente.
	 *
	 */	
	public static class TabReferencia extends TabFactoryPadrao implements OnItemClickListener{
		private Cliente cliente = null;
		
		private ListView listReferencia = null;
		private Button buttonNovaReferencia;
		private GerenteCliente gerenteCliente;
		
		/**
		 * Takes ClienteCadastro rather than a plain Context, which is what the getContext override
		 * casts back to. listDados is taken from GerenteCliente before inicializarTab so the list
		 * adapter has its data.
		 */
		public TabReferencia(ClienteCadastro context, Cliente cliente, GerenteCliente gerenteCliente) {
			super(context, R.layout.tab_cliente_referencia);
			this.cliente = cliente;
			
			this.listDados = gerenteCliente.getReferencias();
			this.gerenteCliente = gerenteCliente;
			inicializarTab();
		}
		
		@Override
		protected void inicializarComponentes() {
			listReferencia = (ListView) getView().findViewById(R.tabClienteReferencia.listReferencia);		
			buttonNovaReferencia = (Button) getView().findViewById(R.tabClienteReferencia.buttonNovaReferencia);	
		}

		/**
		 * The same list object handed to the adapter; atualizarListReferencia only notifies the
		 * adapter and does not reload this field.
		 */
		List<Referencia> listDados;
		
		@Override
		protected void popularComponentes() {
			listReferencia.setAdapter(new AdaptadorReferenciaDetalhe(getContext(), listDados));
			listReferencia.setOnItemClickListener(this);
			
			if(this.cliente != null) {
				if (cliente.isPermiteEdicao() == false) {
					ViewUtil.desabilitarEditaveis(getView());
					// The new-reference button is also disabled and made non-clickable, alongside
					// the general edit lock.
					buttonNovaReferencia.setEnabled(false);
					buttonNovaReferencia.setClickable(false);
				}
			}
		}
		
		/**
		 * Returns the view built at construction, so the tab host reuses the same view every time.
		 */
		@Override
		public View createTabContent(String tag) {
			return getView();
		}

		/**
		 * Assumes popularComponentes has already set an AdaptadorReferenciaDetalhe on the list;
		 * the cast fails otherwise.
		 */
		public void atualizarListReferencia() {
			AdaptadorReferenciaDetalhe adapter = 
					(AdaptadorReferenciaDetalhe) listReferencia.getAdapter();
			adapter.notifyDataSetChanged();					
		}
		
		/**
		 * Set by onItemClick and read later by the dialog listeners and the delete task, so a
		 * click must come before editing or deleting.
		 */
		Referencia referenciaSelecionada;
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Stores the clicked reference and offers "alter" at index 0 and "delete" at index 1;
			// listenerClickAlertaLista relies on that order.
			referenciaSelecionada = (Referencia) parent.getItemAtPosition(position);
			String[] itens = new String[] { 
					getContext().getString( R.string.texto_alterar ), 
					getContext().getString( R.string.texto_excluir)
				};
			
				Fabrica.getInstancia().exibirAlertaLista(
						getContext(), 
						R.drawable.referencia_comercial_tab, 
						getContext().getString(R.string.pergunta_oquedeseejafazer), 
						itens, 
						true, 
						listenerClickAlertaLista);
				
		}
		
		DialogInterface.OnClickListener listenerClickAlertaLista = new DialogInterface.OnClickListener(){
			// Option 0 opens ReferenciaCadastro with the selected reference under
			// PARAMETRO_REFERENCIA, for a result handled by ClienteCadastro. Option 1 asks for
			// confirmation before deleting. The finally block dismisses the list dialog whatever
			// happens, and exceptions are only printed.
			public void onClick(DialogInterface dialog, int posicao) {
				try {
					switch (posicao) {
					case 0: 
				        //ALTERAR					
						
						Intent intent = new Intent(getContext(), ReferenciaCadastro.class);
					
						Bundle params = new Bundle();
						params.putSerializable("PARAMETRO_REFERENCIA", referenciaSelecionada);
					
						intent.putExtras(params);
						// startActivityForResult is reachable here because getContext is
						// overridden to return ClienteCadastro.
						getContext().startActivityForResult(intent, ClienteCadastro.RESULT_ID_CADASTRO_REFERENCIA);
						
						break;
					case 1: 
				        //EXCLUIR					
						String msg = getContext().getString(R.string.pergunta_excluir_referencia);
						
					 // The deletion itself waits for listenerExclusao, which this yes/no alert
					 // receives.
					 Fabrica.getInstancia().exibirAlertaPositivoNegativo(
							getContext(),
							getContext().getString(R.string.titulo_dialogo),					
							msg, R.drawable.referencia_comercial_tab, 
							getContext().getString(R.string.texto_sim),
							getContext().getString(R.string.texto_nao),
							listenerExclusao);
							
						
						break;
					default:
						break;
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				finally {
					dialog.dismiss();
				}

			}
		};
		DialogInterface.OnClickListener listenerExclusao = new DialogInterface.OnClickListener() {				
			// Closes the confirmation, then runs the delete task inside a progress dialog.
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ProgressoDialogo progressoDialogo = new ProgressoDialogo(getContext());
				progressoDialogo.show(getTarefaExcluirReferencia());
			}
		};
	
		/**
		 * Removes the reference picked by the last item click; if no item was clicked yet, null is
		 * passed to removerReferencia.
		 */
		final void excluirReferenciaSelecionada() {
			gerenteCliente.removerReferencia(referenciaSelecionada);
		}
		
		/**
		 * Builds the task the progress dialog runs: executarTarefa deletes, atualizarTela
		 * refreshes the list, and atualizarTelaErro reports a failure. The final 0 goes to the
		 * TarefaProgresso constructor.
		 */
		public TarefaProgresso getTarefaExcluirReferencia() {
			TarefaProgresso tarefaExcluirItem = new TarefaProgresso(
					getContext().getString(R.string.titulo_dialogo_excluindo_item), 
					getContext().getString(R.string.mensagem_aguarde), 0) {				
				@Override
				public void executarTarefa(Context context ) throws Exception {	
					excluirReferenciaSelecionada();					
				}
				@Override
				public void atualizarTela(Context context) {					
					atualizarListReferencia();
				}
				@Override
				public void atualizarTelaErro(Context context,
						Exception erro) {
					// A leading space is added only when the exception has a message, so the
					// formatted alert reads cleanly either way.
					String modo = "";
					if(erro.getMessage() != null){
						modo += " " + erro.getMessage();
					}
					// TabReferencia.this is used because inside the anonymous task, getContext and
					// exibirToast would otherwise not refer to the tab's own methods.
					String msg = TabReferencia.this.getContext().getString(R.string.alerta_referencia_excluirfalha, modo);
					TabReferencia.this.exibirToast(msg, Toast.LENGTH_LONG);
					erro.printStackTrace();
				}
			};
			return tarefaExcluirItem;
		}
		
		/**
		 * Narrows the return type so the tab can call ClienteCadastro methods such as
		 * startActivityForResult; this works because the constructor accepts only a
		 * ClienteCadastro.
		 */
		@Override
		public ClienteCadastro getContext() {
			return (ClienteCadastro) super.getContext();
		}
		
	}

}
