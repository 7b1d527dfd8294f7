/*
 * Holds the views of one agenda event row and fills them from a VisitaNegativadaEvento. The
 * constructor looks each view up once. popular then writes the scheduled slot, the occurrence, the
 * registration time and the contact, and finally colors the indicator strip through getCorEvento
 * according to the occurrence type. Weekday names come from R.array.diaSemana of the Context
 * passed to popular, while colors come from the row view's own context.
 */
package br.com.elrerel.fvandroid.visao.adaptador.vewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import br.com.elrerel.api.core.sistema.Conversao;
import br.com.elrerel.dominioviking.modelo.dominio.OcorrenciaTelemarketing;
import br.com.elrerel.fvandroid.R;
import br.com.elrerel.fvandroid.modelo.dominio.VisitaNegativadaEvento;
import br.com.elrerel.fvandroid.visao.adaptador.BaseAdapter;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.Date;

public class ViewHolderEventoAgenda implements BaseAdapter.IViewHolder {

    private View view;
    private View viewIndicador;
    private TextView textAgendadoTitulo;
    private TextView textAgendadoData;
    private TextView textOcorrenciaTitulo;
    private TextView textOcorrencia;
    private TextView textRegistradoTitulo;
    private TextView textRegistradoData;
    private TextView textContatoTitulo;
    private TextView textContato;

    /**
     * Inicializa os elementos da tabela.
     *
     * @param view View base.
     */
    public ViewHolderEventoAgenda(final View view) {
        // Kept so getCorEvento can reach color resources without a Context argument.
        this.view = view;
        viewIndicador = view.findViewById(R.id.adpEventoAgendaViewIndicador);

        //Agendado
        textAgendadoTitulo = (TextView) view.findViewById(R.id.adpEventoAgendaTextAgendadoTitulo);
        textAgendadoData = (TextView) view.findViewById(R.id.adpEventoAgendaTextAgendadoData);

        //Ocorrencia
        textOcorrenciaTitulo = (TextView) view.findViewById(R.id.adpEventoAgendaTextOcorrenciaTitulo);
        textOcorrencia = (TextView) view.findViewById(R.id.adpEventoAgendaTextOcorrencia);

        //Registrado
        textRegistradoTitulo = (TextView) view.findViewById(R.id.adpEventoAgendaTextRegistradoTitulo);
        textRegistradoData = (TextView) view.findViewById(R.id.adpEventoAgendaTextRegistradoData);

        //Contato
        textContatoTitulo = (TextView) view.findViewById(R.id.adpEventoAgendaTextContatoTitulo);
        textContato = (TextView) view.findViewById(R.id.adpEventoAgendaTextContato);
    }

    /**
     * Popula os elementos da tabela.
     *
     * @param visitaNegativadaEvento Paramtro com os valores para popular os componentes.
     */
    public void popular(final VisitaNegativadaEvento visitaNegativadaEvento, Context context) {
        Calendar calendarDataAgendamento = Calendar.getInstance();
        // The start is an epoch-millisecond value. Calendar supplies both the weekday for the
        // title and the Date for formatting.
        calendarDataAgendamento.setTimeInMillis(visitaNegativadaEvento.getDataHoraIncioAgendamento());

        // Indexed with DAY_OF_WEEK - 1, so the array must hold seven names starting with Sunday. A
        // Monday (DAY_OF_WEEK 2) reads index 1.
        String[] diasSemana = context.getResources().getStringArray(R.array.diaSemana);

        //Agendado
        String tituloAgendado = MessageFormat.format("{0} {1}",
                context.getString(R.string.texto_agendado),
                diasSemana[calendarDataAgendamento.get(Calendar.DAY_OF_WEEK) - 1]);
        textAgendadoTitulo.setText(tituloAgendado);

        // Joins the formatted start date-time and the end hour, as the event returns it, with " a
        // ".
        String textoAgendadoData = MessageFormat.format("{0} a {1}",
                Conversao.formatarDataHora(calendarDataAgendamento.getTime()),
                visitaNegativadaEvento.getHoraFimAgendamento());
        textAgendadoData.setText(textoAgendadoData);

        //Ocorrencia
        if (visitaNegativadaEvento.getDataReagendamento() > 0) {
            // Reached only when getDataReagendamento is positive. The title carries the occurrence
            // description, and the body shows the rescheduled day with its initial and final
            // hours.
            String textoOcorrenciaTitulo = MessageFormat.format("{0} : {1}",
                    context.getString(R.string.texto_ocorrencia),
                    visitaNegativadaEvento.getOcorrenciaDescricao());
            textOcorrenciaTitulo.setText(textoOcorrenciaTitulo);
            String textOcorrenciaData = MessageFormat.format("{0} {1} a {2}",
                    Conversao.formatarDataDDMMAAAA(new Date(visitaNegativadaEvento.getDataReagendamento())),
                    visitaNegativadaEvento.getHoraInicial(),
                    visitaNegativadaEvento.getHoraFinal());
            textOcorrencia.setText(textOcorrenciaData);
        } else {
            // With no positive rescheduling date, the title is the bare label and the description
            // moves into the body.
            textOcorrenciaTitulo.setText(context.getString(R.string.texto_ocorrencia));
            textOcorrencia.setText(visitaNegativadaEvento.getOcorrenciaDescricao());
        }

        //Registrado
        Calendar calendarDataCadastro = Calendar.getInstance();
        // The registration timestamp gets the same weekday-plus-date treatment as the schedule,
        // reusing the same weekday array and index rule.
        calendarDataCadastro.setTimeInMillis(visitaNegativadaEvento.getDataHoraCadastro());

        String tituloRegistrado = MessageFormat.format("{0} {1}",
                context.getString(R.string.texto_registado),
                diasSemana[calendarDataCadastro.get(Calendar.DAY_OF_WEEK) - 1]);
        textRegistradoTitulo.setText(tituloRegistrado);
        String textRegistrado = Conversao.formatarDataHora(calendarDataCadastro.getTime());
        textRegistradoData.setText(textRegistrado);

        //Contato
        textContato.setText(visitaNegativadaEvento.getContato());

        // Done last; the color depends only on the occurrence type.
        viewIndicador.setBackgroundColor(getCorEvento(visitaNegativadaEvento));
    }

    /**
     * Starts from agendaOutro and switches color when the type matches, ignoring case, the
     * positivation, rescheduling or refusal constant. Each constant is the receiver of
     * equalsIgnoreCase, so a null type keeps the default color.
     */
    private int getCorEvento(VisitaNegativadaEvento visitaNegativadaEvento) {
        int cor = view.getContext().getResources().getColor(R.color.agendaOutro);
        if (OcorrenciaTelemarketing.TIPO_POSITICACAO.equalsIgnoreCase(visitaNegativadaEvento.getOcorrenciaTipo())) {
            cor = view.getContext().getResources().getColor(R.color.agendaPositicada);
        } else if (OcorrenciaTelemarketing.TIPO_REAGENDAMENTO.equalsIgnoreCase(visitaNegativadaEvento.getOcorrenciaTipo())) {
            cor = view.getContext().getResources().getColor(R.color.agendaReagendado);
        } else if (OcorrenciaTelemarketing.TIPO_RECUSA.equalsIgnoreCase(visitaNegativadaEvento.getOcorrenciaTipo())) {
            cor = view.getContext().getResources().getColor(R.color.agendaRecusado);
        }
        return cor;
    }
}
