/*
 * Records a follow-up event for a negative visit received from the calling screen, and returns the
 * updated visit to that caller. The visit arrives in the intent extras under
 * PARAMETRO_VISITA_SELECIONADA. It seeds two calendars used as the default reschedule date and
 * times, and it feeds a summary view holder. The occurrence spinner decides which inputs are
 * visible: reschedule fields, no-sale motives, or neither. Saving builds a VisitaNegativadaEvento,
 * validates it against the chosen occurrence type, and stores the event, one row per selected
 * motive, and the updated visit in a single BD_Loc transaction. The visit is then sent back with
 * RESULT_OK.
 */
package br.com.elrerel.fvandroid.controle.visao;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import br.com.elrerel.api.android.activity.ActivityCadastro;
import br.com.elrerel.api.android.util.Fabrica;
import br.com.elrerel.api.android.util.ViewUtil;
import br.com.elrerel.api.android.widget.AlertDialogMultiChoice;
import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.api.core.sistema.excecao.SpaceExcecao;
import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.api.core.util.StringUtil;
import br.com.elrerel.dominioviking.modelo.dominio.MotivoNaoVenda;
import br.com.elrerel.dominioviking.modelo.dominio.OcorrenciaTelemarketing;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Ext;
import br.com.elrerel.fvandroid.modelo.dao.bd.BD_Loc;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativada;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaMotivo;
import br.com.elrerel.fvandroid.visao.adaptador.vewholder.ViewHolderQuebraAgendamento;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The activity itself is the date dialog's listener, so the chosen date arrives in onDateSet
 * below.
 */
public class EventoAgendaAvancadaCadastro extends ActivityCadastro implements DatePickerDialog.OnDateSetListener {

    private EditText editContato;
    private EditText editReagendamento;
    private EditText editReagendamentoHoraInicial;
    private EditText editReagendamentoHoraFinal;
    private EditText editMostivosNaoVenda;
    private EditText editObservacao;

    private TextView textTipo;

    private Spinner spinnerOcorrencia;
    private TextView textMostivosNaoVenda;
    /**
     * Holds the reschedule date together with the start time; its time in milliseconds is what
     * gets saved as the reschedule date.
     */
    private Calendar calendarReagendamento;
    /**
     * Only its hour and minute are used, to fill the end-time field; its date part is never shown
     * or saved.
     */
    private Calendar calendarReagendamentoFinal;

    private DatePickerDialog dataPickerDialog;
    private TimePickerDialog timePickerHoraInicial;
    private TimePickerDialog timePickerHoraFinal;

    /**
     * Shows the visit summary at the top of the form and is refreshed when the motive text
     * changes.
     */
    private ViewHolderQuebraAgendamento vhQuebraAgendamento;
    /**
     * Its current selection is read on save, both to validate refusals and to insert one
     * VisitaNegativadaMotivo per item.
     */
    private AlertDialogMultiChoice<MotivoNaoVenda> motivoNaoVendaAlert;
    /**
     * Comes from recuperarParametros and is required before inicializarComponentes, because
     * popularCalendars reads its dates and agenda hours.
     */
    private VisitaNegativada visitaNegativada;

    /**
     * Holds the reschedule date and time fields and is visible only for reschedule occurrences.
     */
    private LinearLayout layoutReagendamento;


    /**
     * Wired to the first extra action icon; on success it closes the screen, and on any failure it
     * stays open after a toast.
     */
    public void salvar(View view) {

        try {

            // Everything up to endTransaction runs in one BD_Loc transaction, so a validation
            // error or a failed insert leaves neither the event nor the motives stored.
            BD_Loc.getInstancia().beginTransaction();

            OcorrenciaTelemarketing ocorrenciaTelemarketing = (OcorrenciaTelemarketing) this.spinnerOcorrencia.getSelectedItem();

            VisitaNegativadaEvento visitaNegativadaEvento = VisitaNegativadaEvento.criar(
                    ocorrenciaTelemarketing,
                    this.visitaNegativada.getAgendaVendedor(),
                    this.editContato.getText().toString(),
                    this.editObservacao.getText().toString()
            );

            // Reschedule data is copied only for the reschedule type; for other types those fields
            // stay unset, and validation does not check them.
            if (OcorrenciaTelemarketing.TIPO_REAGENDAMENTO.equalsIgnoreCase(ocorrenciaTelemarketing.getTipo())) {

                visitaNegativadaEvento.setDataReagendamento(this.calendarReagendamento.getTimeInMillis());
                visitaNegativadaEvento.setHoraInicial(this.editReagendamentoHoraInicial.getText().toString());
                visitaNegativadaEvento.setHoraFinal(this.editReagendamentoHoraFinal.getText().toString());

            }

            // Validation runs after the event is built but before any insert, and its SpaceExcecao
            // message ends up in the toast in the catch block.
            validarVisitaNegativada(visitaNegativadaEvento);

            BD_Loc.getInstanciaDao().insertOrThrow(visitaNegativadaEvento);

            // When motives were picked, the first one in the dialog's selection order becomes the
            // visit's single motive code, and every one of them, including the first, also gets
            // its own row linked to the new event.
            if (ListUtil.isValida(this.motivoNaoVendaAlert.getSelectedItems())) {

                this.visitaNegativada.setMotivoCodigo(this.motivoNaoVendaAlert.getSelectedItems().get(0).getCodigo());

                for (MotivoNaoVenda motivo : this.motivoNaoVendaAlert.getSelectedItems()) {

                    VisitaNegativadaMotivo visitaNegativadaMotivo = new VisitaNegativadaMotivo(visitaNegativadaEvento, motivo);
                    BD_Loc.getInstanciaDao().insertOrThrow(visitaNegativadaMotivo);

                }

            } else {

                // With no motives selected, the occurrence description takes the place of the
                // joined motive text that the dialog callback would otherwise have set.
                this.visitaNegativada.setMotivosOcorrenciaDescricao(ocorrenciaTelemarketing.getDescricao());

            }

            // The visit is written inside the same transaction, so its motive fields are stored
            // together with the event rows.
            VisitaNegativada.inserirOUAtualizarVisitaNegativada(this.visitaNegativada);

            // The success toast and the return to the caller happen only after the transaction has
            // ended without an exception.
            BD_Loc.getInstancia().endTransaction();
            this.exibirToastLong(this.getString(R.string.mensagem_gravadosucesso));

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // Uses the same key that recuperarParametros reads, so the caller gets the updated
            // visit back in the form it sent it.
            bundle.putSerializable("PARAMETRO_VISITA_SELECIONADA", this.visitaNegativada);

            intent.putExtras(bundle);

            this.setResult(Activity.RESULT_OK, intent);

            this.finish();

        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including validation errors, rolls back the inserts made so far in
            // this call.
            BD_Loc.getInstancia().rollBackTransaction();

            // An exception with no usable message still shows a toast, just with empty text.
            this.exibirToastLong(!StringUtil.isValida(e.getMessage()) ? "" : e.getMessage());
        }
    }

    /**
     * A refusal needs at least one motive. A reschedule needs a positive date, both times filled
     * in, and a start and end that Conversao.compararPeriodoValido accepts in HH:mm. Any other
     * type passes without checks.
     */
    private void validarVisitaNegativada(VisitaNegativadaEvento visitaNegativadaEvento) throws SpaceExcecao {

        if (OcorrenciaTelemarketing.TIPO_RECUSA.equalsIgnoreCase(visitaNegativadaEvento.getOcorrenciaTipo())) {

            if (!ListUtil.isValida(this.motivoNaoVendaAlert.getSelectedItems())) {
                throw new SpaceExcecao(this.getString(R.string.alerta_agendamento_naoexistemotivo));
            }

        } else if (OcorrenciaTelemarketing.TIPO_REAGENDAMENTO.equalsIgnoreCase(visitaNegativadaEvento.getOcorrenciaTipo())) {

            // The checks run in order, and only the first failing one is reported.
            if (visitaNegativadaEvento.getDataReagendamento() <= 0) {
                throw new SpaceExcecao(this.getString(R.string.alerta_data_reagendamento));
            } else if (!StringUtil.isValida(visitaNegativadaEvento.getHoraInicial())) {
                throw new SpaceExcecao(this.getString(R.string.alerta_hora_inicial_reagendamento));
            } else if (!StringUtil.isValida(visitaNegativadaEvento.getHoraFinal())) {
                throw new SpaceExcecao(this.getString(R.string.alerta_hora_final_reagendamento));
            } else if (!Conversao.compararPeriodoValido(visitaNegativadaEvento.getHoraInicial(), visitaNegativadaEvento.getHoraFinal(), "HH:mm")) {
                throw new SpaceExcecao(this.getString(R.string.alerta_hora_inicial_maior_final_reagendamento));
            }

        }

    }

    /**
     * Opens the event search screen with the visit's client under the idCliente key; wired to the
     * second extra action icon.
     */
    public void exibirEventosAnteriores(View view) {
        Fabrica.getInstancia().startActivity(this, EventoAgendaAvancadaPesquisa.class, "idCliente", this.visitaNegativada.getCliente());
    }

    @Override
    protected void popularObjetos() {
    }

    @Override
    public void inicializarLeiaute() {
        this.setContentView(R.layout.form_evento_agenda_avancada);
    }

    /**
     * The calendars must exist before the pickers are built, because each dialog takes its
     * starting date or time from them when it is constructed.
     */
    @Override
    protected void inicializarComponentes() {

        this.popularCalendars();

        this.dataPickerDialog = new DatePickerDialog(this, this, this.calendarReagendamento.get(Calendar.YEAR),
                this.calendarReagendamento.get(Calendar.MONTH), this.calendarReagendamento.get(Calendar.DAY_OF_MONTH));

        this.dataPickerDialog.setTitle(R.string.texto_reagendamento);

        // Picking a start time moves the end calendar to the same hour and keeps its minutes: with
        // an end of 18:30, choosing a start of 10:15 makes the end 10:30.
        this.timePickerHoraInicial = new TimePickerDialog(this.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendarReagendamento.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarReagendamento.set(Calendar.MINUTE, minute);
                calendarReagendamentoFinal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                EventoAgendaAvancadaCadastro.this.popularEditData();
            }
        }, this.calendarReagendamento.get(Calendar.HOUR_OF_DAY), this.calendarReagendamento.get(Calendar.MINUTE), true);

        this.timePickerHoraInicial.setTitle(this.getString(R.string.texto_hora_inicial));

        // The end-time picker only changes the end calendar, and afterwards the fields are
        // refreshed from both calendars.
        this.timePickerHoraFinal = new TimePickerDialog(this.getContext(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                calendarReagendamentoFinal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                calendarReagendamentoFinal.set(Calendar.MINUTE, minute);
                EventoAgendaAvancadaCadastro.this.popularEditData();
            }
        }, this.calendarReagendamentoFinal.get(Calendar.HOUR_OF_DAY), this.calendarReagendamentoFinal.get(Calendar.MINUTE), true);

        this.timePickerHoraFinal.setTitle(this.getString(R.string.texto_hora_final));

        this.vhQuebraAgendamento = new ViewHolderQuebraAgendamento(this, this.getView());

        this.editContato = (EditText) this.findViewById(R.id.eventoAgendaEditContato);
        this.editReagendamentoHoraInicial = (EditText) this.findViewById(R.id.eventoAgendaEditHoraInicial);
        this.editReagendamentoHoraFinal = (EditText) this.findViewById(R.id.eventoAgendaEditHoraFinal);
        this.editMostivosNaoVenda = (EditText) this.findViewById(R.id.eventoAgendaEditMotivosNaoVenda);
        this.textMostivosNaoVenda = (TextView) this.findViewById(R.id.eventoAgendaTextMotivosNaoVenda);

        this.editObservacao = (EditText) this.findViewById(R.id.eventoAgendaEditObservacao);
        this.editReagendamento = (EditText) this.findViewById(R.id.eventoAgendaEditReagendamento);

        this.layoutReagendamento = (LinearLayout) this.findViewById(R.id.eventoAgendaLayoutReagendamento);

        this.spinnerOcorrencia = (Spinner) this.findViewById(R.id.eventoAgendaSpinnerOcorrencia);
        this.textTipo = (TextView) this.findViewById(R.id.eventoAgendaTextTipo);

        // The motive choices are loaded once from the external database through BD_Ext's DAO, with
        // mtn_desc as the argument.
        List<MotivoNaoVenda> motivoNaoVendas = MotivoNaoVenda.recuperar(BD_Ext.getInstanciaDao(), "mtn_desc");
        this.motivoNaoVendaAlert = new AlertDialogMultiChoice<MotivoNaoVenda>(this, new AlertDialogMultiChoice.OnItemsSelectedListener<MotivoNaoVenda>() {
            @Override
            public void onItemsSelected(AlertDialogMultiChoice<MotivoNaoVenda> alertDialogMultiChoice, List<MotivoNaoVenda> selectedItems) {

                // The joined text goes both into the field and into the visit, so the summary view
                // holder can show it right away, even before saving.
                StringBuilder sb = StringUtil.join(", ", selectedItems);

                EventoAgendaAvancadaCadastro.this.editMostivosNaoVenda.setText(sb.toString());
                EventoAgendaAvancadaCadastro.this.visitaNegativada.setMotivosOcorrenciaDescricao(sb.toString());
                EventoAgendaAvancadaCadastro.this.vhQuebraAgendamento.popularMotivoDescricao(EventoAgendaAvancadaCadastro.this.visitaNegativada);

            }
        }, motivoNaoVendas);

    }

    /**
     * All listeners are attached here, and the fields are filled from the calendars at the end, so
     * the default reschedule values show before any picker is used.
     */
    @Override
    protected void popularComponentes() {
        this.vhQuebraAgendamento.popular(this.visitaNegativada);

        this.editReagendamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventoAgendaAvancadaCadastro.this.dataPickerDialog.show();
            }
        });

        this.editReagendamentoHoraInicial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventoAgendaAvancadaCadastro.this.timePickerHoraInicial.show();
            }
        });
        this.editReagendamentoHoraFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventoAgendaAvancadaCadastro.this.timePickerHoraFinal.show();
            }
        });

        this.editMostivosNaoVenda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventoAgendaAvancadaCadastro.this.motivoNaoVendaAlert.show();
            }
        });

        // Key presses in the observation field go through a ViewUtil listener tied to the
        // alerta_quebralinha message.
        this.editObservacao.setOnKeyListener(ViewUtil.criarOnKeyListenerProibicaoQuebraLinha(this.getContext(), R.string.alerta_quebralinha));

        // Occurrence types come from BD_Ext's DAO with oct_desc as the argument. salvar reads the
        // spinner's selected item directly, so the list must not be empty.
        List<OcorrenciaTelemarketing> ocorrenciaTelemarketings = OcorrenciaTelemarketing.recuperar(BD_Ext.getInstanciaDao(), "oct_desc");
        this.spinnerOcorrencia.setAdapter(Fabrica.getInstancia().criarArrayAdapterCombo(this.getContext(), ocorrenciaTelemarketings));
        this.spinnerOcorrencia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                OcorrenciaTelemarketing ocorrenciaTelemarketing = (OcorrenciaTelemarketing) parent.getItemAtPosition(position);
                String descTipo = EventoAgendaAvancadaCadastro.this.getString(R.string.texto_nenhuma);

                // Each selection first hides every optional section and then shows only the one
                // its type needs. Types that match none of the three constants keep everything
                // hidden and show the texto_nenhuma label.
                EventoAgendaAvancadaCadastro.this.layoutReagendamento.setVisibility(View.GONE);
                EventoAgendaAvancadaCadastro.this.textMostivosNaoVenda.setVisibility(View.GONE);
                EventoAgendaAvancadaCadastro.this.editMostivosNaoVenda.setVisibility(View.GONE);


                if (OcorrenciaTelemarketing.TIPO_REAGENDAMENTO.equalsIgnoreCase(ocorrenciaTelemarketing.getTipo())) {
                    EventoAgendaAvancadaCadastro.this.layoutReagendamento.setVisibility(View.VISIBLE);
                    descTipo = EventoAgendaAvancadaCadastro.this.getString(R.string.texto_reagendamento);
                } else if (OcorrenciaTelemarketing.TIPO_RECUSA.equalsIgnoreCase(ocorrenciaTelemarketing.getTipo())) {
                    descTipo = EventoAgendaAvancadaCadastro.this.getString(R.string.texto_recusa);
                    EventoAgendaAvancadaCadastro.this.textMostivosNaoVenda.setVisibility(View.VISIBLE);
                    EventoAgendaAvancadaCadastro.this.editMostivosNaoVenda.setVisibility(View.VISIBLE);
                } else if (OcorrenciaTelemarketing.TIPO_POSITICACAO.equalsIgnoreCase(ocorrenciaTelemarketing.getTipo())) {
                    descTipo = EventoAgendaAvancadaCadastro.this.getString(R.string.texto_positivado);
                }

                EventoAgendaAvancadaCadastro.this.textTipo.setText(descTipo);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        this.popularEditData();

    }

    /**
     * The visit is taken only if the extras hold a VisitaNegativada under
     * PARAMETRO_VISITA_SELECIONADA; otherwise finish is called. Exceptions are only printed, so
     * the visit may stay null.
     */
    @Override
    protected void recuperarParametros() {

        try {

            Intent itOrigem = this.getIntent();
            Bundle bundle = itOrigem.getExtras();

            if (bundle == null) {
                finish();
            }

            Object parametro = bundle.get("PARAMETRO_VISITA_SELECIONADA");

            if (parametro instanceof VisitaNegativada) {
                this.visitaNegativada = (VisitaNegativada) parametro;
            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Only the start calendar receives the new day, month and year, and its time of day is kept.
     * monthOfYear comes from DatePicker with January as 0, which is the same scale Calendar.MONTH
     * uses.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        this.calendarReagendamento.set(Calendar.YEAR, year);
        this.calendarReagendamento.set(Calendar.MONTH, monthOfYear);
        this.calendarReagendamento.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        // The keyboard is hidden from the date field here because the dialog is opened by tapping
        // that EditText.
        this.esconderTeclado(this.editReagendamento);

        this.popularEditData();

    }

    /**
     * Rewrites all three reschedule fields from the calendars, so any text typed into them by hand
     * is replaced after every picker change.
     */
    private void popularEditData() {
        this.editReagendamento.setText(Conversao.formatarDataDDMMAAAA(this.calendarReagendamento.getTime()));
        this.editReagendamentoHoraInicial.setText(Conversao.formatarDataHHMMSS(this.calendarReagendamento.getTime()));
        this.editReagendamentoHoraFinal.setText(Conversao.formatarDataHHMMSS(this.calendarReagendamentoFinal.getTime()));

    }

    /**
     * The default reschedule is the day after the visit's scheduled date, at the agenda's start
     * and end hours as combined by Conversao.converterDate. For example, a visit on the 10th with
     * an agenda from 08:00 to 18:00 gives the 11th, 08:00 to 18:00.
     */
    private void popularCalendars() {
        this.calendarReagendamento = Calendar.getInstance();
        Date dataInicial = Conversao.converterDate(this.visitaNegativada.getDataAgendamentoLong(), this.visitaNegativada.getAgendaVendedor().getHoraInicioAgenda());
        this.calendarReagendamento.setTime(dataInicial);
        // DAY_OF_MONTH addition rolls over month and year ends, so the 31st of December becomes
        // the 1st of January.
        this.calendarReagendamento.add(Calendar.DAY_OF_MONTH, 1);

        this.calendarReagendamentoFinal = Calendar.getInstance();
        Date dataFinal = Conversao.converterDate(this.visitaNegativada.getDataAgendamentoLong(), this.visitaNegativada.getAgendaVendedor().getHoraFimAgenda());
        this.calendarReagendamentoFinal.setTime(dataFinal);
        this.calendarReagendamentoFinal.add(Calendar.DAY_OF_MONTH, 1);
    }

    /**
     * The first extra icon is the save icon, matched with getClickListenerAdicional, which calls
     * salvar.
     */
    @Override
    public int getSRCImagemAdicional() {
        return R.drawable.ic_save_white_24dp;
    }

    /**
     * The second extra icon is the arrow, matched with getClickListenerAdicional2, which opens the
     * earlier events.
     */
    @Override
    public int getSRCImagemAdicional2() {
        return R.drawable.baseline_arrow_forward_ios_white_24;
    }

    @Override
    public View.OnClickListener getClickListenerAdicional2() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exibirEventosAnteriores(v);
            }

        };

    }

    @Override
    public View.OnClickListener getClickListenerAdicional() {

        return new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                salvar(v);
            }

        };

    }

    /**
     * No menu click listener is supplied for this screen.
     */
    @Override
    public View.OnClickListener getClickListenerMenu() {
        return null;
    }
}
