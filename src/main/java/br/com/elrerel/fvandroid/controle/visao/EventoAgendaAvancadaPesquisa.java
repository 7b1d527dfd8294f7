/*
 * Shows the visit-occurrence history of one client, read from the intent, over a period chosen in
 * the period widget. inicializarComponentes, then recuperarParametros, then popularComponentes set
 * up the views, client and list, though the base class decides when each runs. A single list
 * object is shared by the adapter and the search task: the task clears and refills it in the
 * background and then notifies the adapter. A long click opens the matching schedule entry for
 * editing, and the toolbar buttons open a colour legend, the client's order history or a new order
 * for that client.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;

import br.com.elrerel.api.android.activity.ActivityPesquisa;
import br.com.elrerel.api.android.progresso.modelo.TarefaProgresso;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.widget.PeriodoPieceVH;
import br.com.elrerel.api.core.modelo.ChaveValor;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.dominioviking.modelo.dominio.AgendaVendedor;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.cliente.Cliente;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorEventoAgenda;
import br.com.elrerel.fvandroid.visao.adaptador.AdaptadorLegendaCor;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class EventoAgendaAvancadaPesquisa extends ActivityPesquisa implements Fabrica.OnPeriodoSetListener {

    /**
     * Only one group of this list stays expanded at a time; see the expand listener set in
     * popularComponentes.
     */
    private ExpandableListView listEventos;

    private PeriodoPieceVH periodoPieceVH;

    /**
     * Created once in popularComponentes and handed to the adapter, so it must be changed in place
     * and never reassigned.
     */
    private List<VisitaNegativadaEvento> visitasNegativadasEventos;

    /**
     * Set by recuperarParametros and read by the title, the search task and both order buttons.
     */
    private Cliente clienteSelecionado;

    /**
     * -1 means no group has been expanded yet.
     */
    private int ultimoGrupoExpandido = -1;


    @Override
    protected void onResume() {
        super.onResume();

        // Searches again on every resume, so the list is refreshed after returning from the edit
        // or order screens this activity opens.
        pesquisar();
    }

    @Override
    protected TarefaProgresso inicializarTarefaPesquisa() {
        TarefaProgresso tarefaPesquisa = new TarefaProgresso(
                getString(R.string.titulo_dialogo_pesquisando),
                getString(R.string.mensagem_aguarde),
                android.R.drawable.ic_menu_today) {

            @Override
            public void executarTarefa(Context contexto) throws Exception {
                // The list is cleared in place rather than replaced because the adapter holds this
                // same reference; a new list would leave the adapter showing stale data.
                visitasNegativadasEventos.clear();

                // The client code and both dates are read when the task runs, so the period
                // currently set in the widget is the one that is used.
                List<VisitaNegativadaEvento> eventos = VisitaNegativadaEvento.recuperar(
                        clienteSelecionado.getCodigo(),
                        periodoPieceVH.getDataInicial(),
                        periodoPieceVH.getDataFinal());
                if (ListUtil.isValida(eventos)) {
                    visitasNegativadasEventos.addAll(eventos);
                }
            }

            @Override
            public void atualizarTela(Context contexto) {
                // The adapter is always notified; an empty result also shows the "no
                // record" toast.
                ((AdaptadorEventoAgenda) listEventos.getExpandableListAdapter()).notifyDataSetChanged();
                if (!ListUtil.isValida(visitasNegativadasEventos)) {
                    exibirToastLong( getString( R.string.mensagem_nenhumaregistroencontrado,  getString( R.string.texto_ocorrencia ) ) );
                }
            }
        };

        return tarefaPesquisa;
    }

    @Override
    public View.OnClickListener getClickListenerMenu() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                // Each legend row pairs a label with the colour the adapter uses for that kind of
                // event.
                List<ChaveValor<String, Integer>> descricaoCor = Arrays.asList(
                        new ChaveValor<String, Integer>( getString( R.string.texto_positivado ), getResources().getColor( R.color.agendaPositicada ) ),
                        new ChaveValor<String, Integer>( getString( R.string.texto_reagendamento ), getResources().getColor( R.color.agendaReagendado ) ),
                        new ChaveValor<String, Integer>( getString( R.string.texto_recusa ), getResources().getColor( R.color.agendaRecusado ) ),
                        new ChaveValor<String, Integer>( getString( R.string.texto_outro ), getResources().getColor( R.color.agendaOutro ) ) );

                AdaptadorLegendaCor adapter = new AdaptadorLegendaCor( getContext(), descricaoCor );

                Fabrica.getInstancia().exibirAlerta(getContext(), getString(R.string.texto_legenda), adapter, null, R.drawable.legenda);
            }
        };
    }

    @Override
    public int getSRCImagemAdicional2() {
        return R.drawable.baseline_add_shopping_cart_white_24;
    }

    @Override
    public View.OnClickListener getClickListenerAdicional2() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                try {
                    PedidoCadastro.iniciarNovoPedido( getContext(), clienteSelecionado, false );
                } catch (SpaceExcecao e) {
                    // The alert appears only when the exception has a non-empty message, but the
                    // stack trace is printed in either case.
                    if ( e != null && StringUtil.isValida( e.getMessage() ) ) {
                        exibirAlerta( null, e.getMessage(), android.R.drawable.ic_dialog_alert );
                    }
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public int getSRCImagemAdicional() {
        return R.drawable.baseline_shopping_cart_white_24;
    }

    @Override
    public View.OnClickListener getClickListenerAdicional() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                ClienteModulo.iniciarHistoricoPedido( getContext(), clienteSelecionado );
            }
        };
    }

    @Override
    public void inicializarLeiaute() {
        setContentView( R.layout.form_evento_agenda_avancada_pesquisa );
    }

    @Override
    protected void inicializarComponentes() {
        listEventos = findViewById( R.id.eventoAgendaPesquisaList );

        // Passing this activity as the listener makes period changes call setPeriod, which
        // searches again.
        periodoPieceVH = new PeriodoPieceVH( this, getView(), this );
    }

    @Override
    protected void popularComponentes() {
        visitasNegativadasEventos = new ArrayList<>();
        listEventos.setAdapter( new AdaptadorEventoAgenda( this, visitasNegativadasEventos ) );

        // Integer.toString keeps MessageFormat from grouping the code by locale; for example, code
        // 1234 gives "1234" on the second line instead of "1,234".
        setTitle( MessageFormat.format("{0}\n{1}-{2}",
                getString(R.string.texto_ocorrencias_historico),
                Integer.toString(clienteSelecionado.getCodigo()),
                clienteSelecionado.toString())
        );

        listEventos.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                VisitaNegativadaEvento visitaNegativadaEvento = (VisitaNegativadaEvento) parent.getItemAtPosition( position );

                // The event stores only an agenda code, so the full schedule entry is loaded from
                // BD_Ext and converted to the visit object that the edit screen expects.
                AgendaVendedor agendaVendedor = AgendaVendedor.recuperar( BD_Ext.getInstanciaDao(), visitaNegativadaEvento.getAgendaCodigo() );
                if ( agendaVendedor != null ) {
                    VisitaNegativada visita = VisitaNegativada.recuperar( agendaVendedor );
                    Fabrica.getInstancia().startActivity( getContext(), EventoAgendaAvancadaCadastro.class, "PARAMETRO_VISITA_SELECIONADA", visita );
                } else {
                    exibirToastLong(R.string.alerta_agendamento_naoexiste);
                }

                // Returning true consumes the long click in both branches, so no normal click
                // follows it.
                return true;
            }
        } );
        // Mantem apenas um grupo expandido por vez
        listEventos.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Expanding group 2 and then group 5 collapses 2 and records 5. Re-expanding the
                // recorded group collapses nothing.
                if ( ultimoGrupoExpandido != -1 && groupPosition != ultimoGrupoExpandido ) {
                    listEventos.collapseGroup( ultimoGrupoExpandido );
                }
                ultimoGrupoExpandido = groupPosition;
            }

        } );
    }

    @Override
    protected void recuperarParametros() {
        try {
            Intent itOrigem = getIntent();
            Bundle bundle = itOrigem.getExtras();

            if (bundle == null) {
                finish();
            }

            // The client must arrive as a Cliente under "idCliente"; any other value finishes the
            // activity.
            Object parametro = bundle.get( "idCliente" );
            if (parametro instanceof Cliente) {
                clienteSelecionado = (Cliente) parametro;
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dates are ignored here because the search task reads them directly from periodoPieceVH.
     */
    @Override
    public void setPeriodo( Date dataInicial, Date dataFinal) {
        pesquisar();
    }
}
