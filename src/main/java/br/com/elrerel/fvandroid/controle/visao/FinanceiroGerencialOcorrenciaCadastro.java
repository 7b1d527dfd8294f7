/*
 * Records a financial occurrence against the FinanceiroGerencial passed in the intent. The spinner
 * lists the occurrence types from BD_Ext, and choosing a type shows or hides the reschedule-date
 * and received-value fields that type needs. The date picker, the date field and the save step all
 * share calendarReagendamento, which starts at tomorrow. Saving builds the occurrence, copies in
 * the fields the type requires, validates them and inserts the record into BD_Loc inside a
 * transaction. Any exception rolls the transaction back and shows its message, and the screen
 * stays open.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.dominioviking.modelo.dominio.financeiro.OcorrenciaFinanceiro;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencial;
import br.com.elrerel.fvandroid.modelo.dominio.financairo.FinanceiroGerencialOcorrencia;
import br.com.elrerel.fvandroid.util.PropriedadeSistema;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderFinanceiro;

import java.util.Calendar;
import java.util.List;

public class FinanceiroGerencialOcorrenciaCadastro extends ActivityCadastro
        implements AdapterView.OnItemSelectedListener, DatePickerDialog.OnDateSetListener {

    private ViewHolderFinanceiro vhFinanceiro;

    private Spinner spinnerOcorrencias;

    private TextView textDataReagendamento;

    private TextView textValorRecebido;

    /**
     * Set by recuperarParametros. It is read by popularComponentes, by onItemSelected to prefill
     * the balance, and by salvar.
     */
    private FinanceiroGerencial financeiroGerencial;

    /**
     * Holds the chosen reschedule date. It is created in inicializarComponentes, changed by
     * onDateSet and read by popular when saving.
     */
    private Calendar calendarReagendamento;
    private DatePickerDialog dataPickerDialog;
    private EditText editDataReagendamento;
    private EditText editValorRecebido;
    private EditText editObservacao;

    public void salvar(View view) {
        try {
            // The transaction opens before anything else, so every failure below, including
            // validation, reaches the rollback in the catch block.
            BD_Loc.getInstancia().beginTransaction();
            OcorrenciaFinanceiro ocorrenciaFinanceiro = (OcorrenciaFinanceiro) spinnerOcorrencias.getSelectedItem();
            FinanceiroGerencialOcorrencia financeiroGerencialOcorrencia =
                    new FinanceiroGerencialOcorrencia(ocorrenciaFinanceiro,
                            financeiroGerencial,
                            PropriedadeSistema.getInstancia().getProprietario().getLogin(),
                            PropriedadeSistema.getInstancia().getProprietario().getColaboradorCodigo(),
                            editObservacao.getText().toString());

            // popular must run before validar because validar checks the date and value that
            // popular copies from the screen.
            popular(ocorrenciaFinanceiro, financeiroGerencialOcorrencia);
            validar(ocorrenciaFinanceiro, financeiroGerencialOcorrencia);

            BD_Loc.getInstanciaDao().insert(financeiroGerencialOcorrencia);

            BD_Loc.getInstancia().endTransaction();
            exibirToastLong(getString(R.string.mensagem_gravadosucesso));
            finish();

        } catch (Exception e) {
            // Reached when validar throws SpaceExcecao with its alert text, so the user sees why
            // the record was rejected and nothing is inserted.
            BD_Loc.getInstancia().rollBackTransaction();
            exibirToastLong(e.getMessage());
        }
    }

    private void validar(OcorrenciaFinanceiro ocorrenciaFinanceiro,
                         FinanceiroGerencialOcorrencia financeiroGerencialOcorrencia) throws SpaceExcecao {
        // A reschedule type needs a positive timestamp. A value type rejects any amount at or
        // below zero, so "0,00" is refused. An observation type needs a non-empty note.
        if (ocorrenciaFinanceiro.isTipoReagendamento() &&
                financeiroGerencialOcorrencia.getDataReagendamento() <= 0){
            throw new SpaceExcecao(getString(R.string.alerta_data_reagendamento));
        }
        if (ocorrenciaFinanceiro.isTipoValorRecebido() &&
                financeiroGerencialOcorrencia.getValorRecebido() <= 0){
            throw new SpaceExcecao(getString(R.string.alerta_valor_recebido));
        }
        if (ocorrenciaFinanceiro.isTipoObservacao() &&
                !StringUtil.isValida(financeiroGerencialOcorrencia.getObservacao())){
            throw new SpaceExcecao(getString(R.string.alerta_observacao));
        }
    }

    private void popular(OcorrenciaFinanceiro ocorrenciaFinanceiro, FinanceiroGerencialOcorrencia financeiroGerencialOcorrencia) {
        // Each copy depends only on the type's own flag, so a type flagged for both gets both
        // fields, and a type flagged for neither leaves them unset. The note is always passed
        // through the constructor.
        if (ocorrenciaFinanceiro.isTipoReagendamento()) {
            financeiroGerencialOcorrencia.setDataReagendamento(calendarReagendamento.getTimeInMillis());
        }
        if (ocorrenciaFinanceiro.isTipoValorRecebido()) {
            financeiroGerencialOcorrencia.setValorRecebido(
                    Conversao.converterStringParaDouble(editValorRecebido.getText().toString()));
        }
    }

    @Override
    public int getSRCImagemAdicional() {
        return R.drawable.ic_save_white_24dp;
    }

    @Override
    public View.OnClickListener getClickListenerAdicional() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                salvar(v);
            }
        };
    }

    @Override
    protected void popularObjetos() {

    }

    @Override
    protected void popularComponentes() {
        vhFinanceiro.popular(financeiroGerencial);

        // The picker starts on the calendar's date at creation time, which is tomorrow.
        dataPickerDialog =
                new DatePickerDialog( this,
                        this,
                        calendarReagendamento.get(Calendar.YEAR),
                        calendarReagendamento.get(Calendar.MONTH),
                        calendarReagendamento.get(Calendar.DAY_OF_MONTH) );
        dataPickerDialog.setTitle(R.string.texto_reagendamento);

        // The list is loaded once per popularComponentes call, and the spinner shows it through a
        // combo adapter.
        List<OcorrenciaFinanceiro> ocorrencias = OcorrenciaFinanceiro.recuperar(BD_Ext.getInstanciaDao(), "ofg_desc");
        spinnerOcorrencias.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this, ocorrencias));

        popularDataReagendamento();
    }

    @Override
    protected void inicializarComponentes() {
        calendarReagendamento = Calendar.getInstance();
        // The reschedule date defaults to one day after now, keeping the current time of day.
        calendarReagendamento.add(Calendar.DAY_OF_MONTH, 1);

        vhFinanceiro = new ViewHolderFinanceiro( getView() );

        spinnerOcorrencias = (Spinner) findViewById( R.id.ocorrenciaFinanceiraOcorrencias );

        textDataReagendamento = (TextView) findViewById( R.id.ocorrenciaFinanceiraTextReagendamento );
        textValorRecebido = (TextView) findViewById( R.id.ocorrenciaFinanceiraTextValorRecebido );

        editDataReagendamento = (EditText) findViewById( R.id.ocorrenciaFinanceiraEditReagendamento );
        editValorRecebido = (EditText) findViewById( R.id.ocorrenciaFinanceiraEditValorRecebido );
        editObservacao = (EditText) findViewById( R.id.ocorrenciaFinanceiraEditObservacao );

        spinnerOcorrencias.setOnItemSelectedListener( this );

        editDataReagendamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick( View v ) {
                dataPickerDialog.show();
            }
        } );

        // Line breaks are blocked in the note field, and the alerta_quebralinha message is shown
        // when one is attempted.
        editObservacao.setOnKeyListener( ViewUtil.criarOnKeyListenerProibicaoQuebraLinha(getContext(), R.string.alerta_quebralinha));
    }

    @Override
    public void inicializarLeiaute() {
        setContentView( R.layout.form_cliente_ocorrencia_financeira );
    }

    @Override
    protected void recuperarParametros() {
        try {
            Intent itOrigem = getIntent();
            Bundle bundle = itOrigem.getExtras();

            if ( bundle == null ) {
                avisarESair();
            }

            // The document must arrive as a FinanceiroGerencial under this key; anything else
            // shows the alert and finishes the activity.
            Object parametro = bundle.get( "PARAMETRO_FINANCEIRO_SELECIONADO" );
            if ( parametro instanceof  FinanceiroGerencial ) {
                financeiroGerencial = (FinanceiroGerencial) parametro;
            } else {
                avisarESair();
            }

        } catch (Exception e ) {
            e.printStackTrace();
        }
    }

    private void avisarESair() {
        exibirToastLong( getString( R.string.alerta_documento ) );
        finish();
    }

    @Override
    public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
        Object item = parent.getItemAtPosition( position );

        if ( item instanceof OcorrenciaFinanceiro ) {
            OcorrenciaFinanceiro ocorrenciaFinanceiro = (OcorrenciaFinanceiro) item;

            // The two checks are independent, so a type flagged for both shows both fields. A
            // reschedule type also opens the picker at once.
            if ( ocorrenciaFinanceiro.isTipoReagendamento() ) {
                editDataReagendamento.setVisibility( View.VISIBLE );
                textDataReagendamento.setVisibility( View.VISIBLE );

                editDataReagendamento.requestFocus();
                dataPickerDialog.show();
            } else {
                editDataReagendamento.setVisibility( View.GONE );
                textDataReagendamento.setVisibility( View.GONE );
            }

            if ( ocorrenciaFinanceiro.isTipoValorRecebido() ) {
                editValorRecebido.setVisibility( View.VISIBLE );
                textValorRecebido.setVisibility( View.VISIBLE );
                // The field is prefilled with the outstanding balance formatted to two decimals.
                // selectAll makes the first keystroke replace that amount instead of adding to it.
                editValorRecebido.setText(Conversao.formatarValor2(financeiroGerencial.getSaldo()));

                editValorRecebido.requestFocus();
                editValorRecebido.selectAll();
                exibirTeclado( editValorRecebido );
            } else {
                editValorRecebido.setVisibility( View.GONE );
                textValorRecebido.setVisibility( View.GONE );
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // DatePicker and Calendar both count months from zero, so the month passes straight
        // through; for example, picking March gives 2, which equals Calendar.MARCH. Hours and
        // minutes are left as they were set when the calendar was created.
        calendarReagendamento.set( Calendar.YEAR, year );
        calendarReagendamento.set( Calendar.MONTH, monthOfYear );
        calendarReagendamento.set( Calendar.DAY_OF_MONTH, dayOfMonth );
        esconderTeclado( view );

        popularDataReagendamento();
    }

    /**
     * Keeps the read-only date field in step with calendarReagendamento after setup and after
     * every date the user picks.
     */
    private void popularDataReagendamento() {
        editDataReagendamento.setText(Conversao.formatarDataDDMMAAAA(calendarReagendamento.getTime()));
    }

}
