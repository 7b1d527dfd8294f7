/*
 * Activity screen where the user gives a reason for each scheduled visit that was not served.
 * recuperarParametros turns the agendas passed in the intent into VisitaNegativada rows.
 * popularComponentes, which relies on those rows already existing, binds them to the list and
 * builds the reason-picker dialog. Tapping a row either opens that dialog or, with advanced agenda
 * on, starts EventoAgendaAvancadaCadastro, whose returned visit replaces the row with the same
 * agenda code. Saving and the back key share validarMotivoVisitasNegativadas, and saving writes
 * every row in one local database transaction.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorQuebraAgendamento;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MotivoQuebraAgendamentoCadastro extends ActivityCadastro implements AdapterView.OnItemClickListener {

	public static final String PARAMETRO_AGENDA = "PARAMETRO_AGENDA";
	public static final String PARAMETRO_AGENDAS = "PARAMETRO_AGENDAS";
	public static final String PARAMETRO_VISITA_SELECIONADA = "PARAMETRO_VISITA_SELECIONADA";
	
	/**
	 * Reason-picker dialog built once in popularComponentes and shown by onItemClick when advanced
	 * agenda is off.
	 */
	private AlertDialog alertMotivo = null;
	/**
	 * Rows shown by the adapter and written by aoSalvar; onActivityResult replaces entries in
	 * place, so the adapter only needs a refresh.
	 */
	private List<VisitaNegativada> visitasNegativada = null;
	private ListView listViewMotivoNaoAtendimento = null;
	private Button buttonSalvar;
	private AdaptadorQuebraAgendamento adaptadorQuebraAgendamento = null;
	private List<MotivoNaoVenda> motivosNaoVenda = null;
	/**
	 * Row last tapped; clickListenerMotivo writes the chosen reason into it, so onItemClick must
	 * set it before the dialog appears.
	 */
	private VisitaNegativada visitaNegativadaSelecionada = null;
	/**
	 * Set by popularListaVisitasNegativadas; when true, the back key skips validation.
	 */
	private boolean todasAgendasDeHoje = false;
	
	
	@Override
	public View.OnClickListener getClickListenerMenu() {
		return null;
	}

	@Override
	protected void popularObjetos() {
	}
	
	/**
	 * Accepts a visit with reason code 0 only when its agenda already has at least one
	 * VisitaNegativadaEvento. It stops at the first visit that fails and puts its client name and
	 * scheduling text in the message. An empty list passes.
	 */
	private void validarMotivoVisitasNegativadas() throws SpaceExcecao{
		for (VisitaNegativada visitaNegativada : visitasNegativada) {
			if (visitaNegativada.getMotivoCodigo() == 0) {
				int countEventos = VisitaNegativadaEvento.count(visitaNegativada.getAgendaCodigo());
				if (countEventos > 0){
				} else {
					throw new SpaceExcecao(getString(R.string.alerta_agendamento_semmotivo,visitaNegativada.getClienteNome(),visitaNegativada.getInformacaoAgendamento(null,getContext())));
				}
			}
		}
		
	}
	
	/**
	 * Loaded lazily, ordered by mtn_desc, and cached so that the dialog labels and the index
	 * passed to clickListenerMotivo refer to the same list order.
	 */
	private List<MotivoNaoVenda> getMotivosNaoVenda() {
		if (this.motivosNaoVenda == null) {
			this.motivosNaoVenda = MotivoNaoVenda.recuperar(BD_Ext.getInstancia().getDao(), "mtn_desc");
		}

		return this.motivosNaoVenda;
	}


	/**
	 * Validation runs before the transaction opens, so a missing reason only shows a toast and
	 * writes nothing.
	 */
	public void aoSalvar(View v) {
		try {
			validarMotivoVisitasNegativadas();
			try {			
				BD_Loc.getInstanciaDao();
				BD_Loc.getInstancia().beginTransaction();

				for (VisitaNegativada visitaNegativada : visitasNegativada) {
					// Every row gets the same save-time stamp in milliseconds, whether it is
					// inserted or updated.
					visitaNegativada.setDataCadastroLong(System.currentTimeMillis());
					VisitaNegativada.inserirOUAtualizarVisitaNegativada(visitaNegativada);
				}
				// Reached only after every row was written; any exception inside the loop skips
				// this line and goes to the rollback, leaving the screen open.
				BD_Loc.getInstancia().endTransaction();
				exibirToastLong(getString(R.string.mensagem_gravadosucesso));
				// RESULT_OK tells the calling screen that the reasons were stored.
				setResult(RESULT_OK);
				finish();
			} catch (Exception ex) {
				BD_Loc.getInstancia().rollBackTransaction();
				exibirToastLong(getString(R.string.alerta_erro_inesperado,ex.getMessage()));
				ex.printStackTrace();

			}
		} catch (SpaceExcecao e) {
			exibirToastLong(e.getMessage());
			e.printStackTrace();
		}
		
	}

	@Override
	public void inicializarLeiaute() {
		setContentView(R.layout.form_visitanegativada_dados);

	}

	@Override
	protected void inicializarComponentes() {
		listViewMotivoNaoAtendimento = (ListView) findViewById(R.id.visitanegativada_listMotivos);
		buttonSalvar = (Button) findViewById(R.id.visitanegativada_buttonSalvar);

	}

	@Override
	protected void popularComponentes() {

		try {
			// getDescricaoMotivos throws when no reasons exist, which sends control to the catch
			// branch before the adapter is created.
			alertMotivo = Fabrica.getInstancia().criarAlertaLista(this.getContext(),
					0, "Motivos", getDescricaoMotivos(),
					false, clickListenerMotivo);
			adaptadorQuebraAgendamento = new AdaptadorQuebraAgendamento(this.getContext(), visitasNegativada);
			listViewMotivoNaoAtendimento.setOnItemClickListener(this);
			listViewMotivoNaoAtendimento.setAdapter(adaptadorQuebraAgendamento);

			//Agenda Avançada desabilita "Salvar" e ativa "LongPress" nos itens da lista
			if (isUsaAgendaAvancada()) {
				buttonSalvar.setVisibility(View.GONE);
				// Returning true consumes the long press, so the ordinary item click does not also
				// fire. The pressed row's client is passed under "idCliente".
				listViewMotivoNaoAtendimento.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
						VisitaNegativada visitaNegativada = (VisitaNegativada) parent.getItemAtPosition(position);
						Fabrica.getInstancia().startActivity(getContext(), EventoAgendaAvancadaPesquisa.class, "idCliente", visitaNegativada.getCliente());

						return true;
					}
				});
			}
		} catch (SpaceExcecao e) {
			// The screen is hidden and a non-cancelable alert is shown; its button ends the
			// activity with RESULT_CANCELED.
			DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					setResult(RESULT_CANCELED);
					finish();
				}
			};
			this.setVisible(false);
			Fabrica.getInstancia().exibirAlerta(this.getContext(),
					this.getString(R.string.alerta_fechamentotela,this.getString(R.string.titulo_quebra_agenda)),
					e.getMessage(), android.R.drawable.ic_delete,
					clickListener, false);
		}
	}

	@Override
	protected void recuperarParametros() {
		Intent itOrigem = getIntent();
		Bundle bundle = itOrigem.getExtras();

		List<AgendaVendedor> agendasVendedor;

		// A list value is taken as the starting agendas; any other value, or none, gives an empty
		// list.
		Object parametro = bundle.get(MotivoQuebraAgendamentoCadastro.PARAMETRO_AGENDAS);

		if (parametro instanceof List<?>) {
			// The cast is unchecked, so the elements are not verified to be AgendaVendedor here.
			@SuppressWarnings("unchecked")
			List<AgendaVendedor> agendas = (List<AgendaVendedor>) parametro;
			agendasVendedor = agendas;
		} else {
			agendasVendedor = new ArrayList<AgendaVendedor>();
		}

		/*
		 * Complementa a lista com a agenda passada individualmente, se houver.
		 */
		parametro = bundle.get(MotivoQuebraAgendamentoCadastro.PARAMETRO_AGENDA);
		if (parametro instanceof AgendaVendedor) {
			AgendaVendedor agendaVendedor = (AgendaVendedor) parametro;

			// A single agenda that is already positivada aborts the screen with a RuntimeException
			// instead of being listed.
			boolean positivada = VisitaNegativada.isAgendaPositivada(agendaVendedor);

			if (positivada)
				throw new RuntimeException(getString(R.string.alerta_agendamento_agendajapositivada));

			agendasVendedor.add(agendaVendedor);
		}

		// With neither parameter usable, the list is empty and the screen cannot start.
		if(!ListUtil.isValida(agendasVendedor)){
			throw new RuntimeException(
					getString(R.string.alerta_agendamento_naoexisteagendamentosaserepositicados));
		}
		
		this.popularListaVisitasNegativadas(agendasVendedor);

	}



	private void popularListaVisitasNegativadas(List<AgendaVendedor> agendasVendedor) {
		this.visitasNegativada = new ArrayList<VisitaNegativada>();
		
		String diaHoje = Conversao.formatarDataDDMMAAAA(new Date());
		// Starts true and can only turn false. After the first agenda whose date differs from
		// today's dd/mm/yyyy text, later agendas are no longer compared.
		todasAgendasDeHoje = true;
		
		for (AgendaVendedor agendaVendedor : agendasVendedor) {
			// Reuses a stored record for the agenda when one exists, so reasons saved earlier
			// appear again.
			VisitaNegativada visitaNegativada = VisitaNegativada.recuperarOuCriarVisitaNegaticada(agendaVendedor);
			visitasNegativada.add(visitaNegativada);
			
			if (todasAgendasDeHoje) {
				String dataAgenda = Conversao.formatarDataDDMMAAAA(agendaVendedor.getDataAgendaDate());
				todasAgendasDeHoje = diaHoje.equals(dataAgenda);
			}
		}
	}

	DialogInterface.OnClickListener clickListenerMotivo = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which indexes the label array from getDescricaoMotivos, built from the same cached
			// list, so get(which) returns the reason that was tapped.
			MotivoNaoVenda motivoNaoVenda = getMotivosNaoVenda().get(which);
			visitaNegativadaSelecionada.setMotivoNaoVenda(motivoNaoVenda);
			adaptadorQuebraAgendamento.notifyDataSetChanged();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		visitaNegativadaSelecionada = (VisitaNegativada) adapterView.getItemAtPosition(position);

		if (isUsaAgendaAvancada()) {
			Intent intent = Fabrica.getInstancia().criarIntent(this, EventoAgendaAvancadaCadastro.class,
					PARAMETRO_VISITA_SELECIONADA, visitaNegativadaSelecionada);
			// The request code is the absolute hash of the parameter name; onActivityResult
			// recomputes the same expression to recognise the reply.
			startActivityForResult(intent, Math.abs(PARAMETRO_VISITA_SELECIONADA.hashCode()));

		} else {
			alertMotivo.show();
		}

	}

	private boolean isUsaAgendaAvancada() {
		return PropriedadeSistema.getParametroViking().isUsaAgendaAvancada();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful reply to this request is merged; a cancelled reply leaves the row
		// unchanged.
		if (requestCode == Math.abs(PARAMETRO_VISITA_SELECIONADA.hashCode()) && resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();

			Serializable serializable = extras.getSerializable(PARAMETRO_VISITA_SELECIONADA);
			VisitaNegativada visitaNegativada = (VisitaNegativada) serializable;

			int posicao = -1;
			// Matches by agenda code and keeps the last match. If no row matches, the returned
			// visit is dropped.
			for (int i = 0; i < visitasNegativada.size(); i++) {
				if (visitasNegativada.get(i).getAgendaCodigo() == visitaNegativada.getAgendaCodigo()) {
					posicao = i;
				}
			}

			if (posicao >= 0) {
				visitasNegativada.set(posicao, visitaNegativada);
				adaptadorQuebraAgendamento.notifyDataSetChanged();
			}
		}
	}

	private String[] getDescricaoMotivos() throws SpaceExcecao {
		List<MotivoNaoVenda> motivoNaoVendas = this.getMotivosNaoVenda();
		
		if (!ListUtil.isValida(motivoNaoVendas)) {
			throw new SpaceExcecao(
					getString(R.string.alerta_agendamento_naoexistemotivo));
		}

		// Labels keep the cached list's order, which the dialog index in clickListenerMotivo
		// depends on.
		String[] motivos = new String[motivoNaoVendas.size()];

		for (int i = 0; i < motivoNaoVendas.size(); i++) {
			motivos[i] = motivoNaoVendas.get(i).getDescricao();
		}

		return motivos;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean teclasSair = event.getKeyCode() == KeyEvent.KEYCODE_BACK;

		if (teclasSair) {
			// When every agenda is from today, back leaves without checking. Otherwise a missing
			// reason keeps the screen open, because returning true consumes the key.
			if (!todasAgendasDeHoje) {
				try {
					validarMotivoVisitasNegativadas();
				} catch (SpaceExcecao e) {
					exibirToastLong(e.getMessage());
					return true;
				}
			}
		}

		return super.onKeyDown(keyCode, event);
	}

}
