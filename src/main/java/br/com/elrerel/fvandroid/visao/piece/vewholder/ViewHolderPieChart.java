/*
 * Shows a pie chart under a title bar that steps through a list of items one at a time. The parent
 * class receives the title subview and the listener. This class moves the current index into the
 * list when a button is clicked and asks the listener to render the item at that index. setItens
 * supplies the list, resets to the first item and shows it.
 */
package br.com.elrerel.fvandroid.visao.piece.vewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.fvandroid.R;

import java.util.List;

import lecho.lib.hellocharts.view.PieChartView;

public class ViewHolderPieChart<T> extends ViewHolderTituloNavegacao<T> implements
        View.OnClickListener {

    protected PieChartView pieChart;

    public ViewHolderPieChart(View view, NavegacaoListener<T> listener) {
        // textSubTitulo2 and the navigation fields come from the parent, which is built from this
        // title subview, so the subview must exist in the layout before the second subtitle is
        // hidden below.
        super(view.findViewById(R.id.piecePieChartViewTitulo), listener);
        pieChart = (PieChartView) view
                .findViewById(R.id.piecePieChartPieChart);
        textSubTitulo2.setVisibility(View.GONE);
    }

    public TextView getTextTitulo1() {
        return textTitulo1;
    }

    public void setTextTitulo1(TextView textTitulo1) {
        this.textTitulo1 = textTitulo1;
    }

    public TextView getTextTitulo2() {
        return textTitulo2;
    }

    public void setTextTitulo2(TextView textTitulo2) {
        this.textTitulo2 = textTitulo2;
    }

    public ImageButton getButtonAnterior() {
        return buttonAnterior;
    }

    public void setButtonAnterior(ImageButton buttonAnterior) {
        this.buttonAnterior = buttonAnterior;
    }

    public ImageButton getButtonProximo() {
        return buttonProximo;
    }

    public void setButtonProximo(ImageButton buttonProximo) {
        this.buttonProximo = buttonProximo;
    }

    public PieChartView getPieChart() {
        return pieChart;
    }

    public void setPieChart(PieChartView pieChart) {
        this.pieChart = pieChart;
    }

    public TextView getTextSubTitulo1() {
        return textSubTitulo1;
    }

    public void setTextSubTitulo1(TextView textSubTitulo1) {
        this.textSubTitulo1 = textSubTitulo1;
    }

    public LinearLayout getLayoutTitulo1() {
        return layoutTitulo1;
    }

    public void setLayoutTitulo1(LinearLayout layoutTitulo1) {
        this.layoutTitulo1 = layoutTitulo1;
    }

    public List<T> getItens() {
        return itens;
    }

    /**
     * The list needs at least one item, because the index is reset to 0 and exibirItem reads
     * itens.get(0) right away.
     */
    public void setItens(List<T> itens) {
        this.itens = itens;
        indiceAtual = 0;
        exibirItem();
    }

    public int getIndiceAtual() {
        return indiceAtual;
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the next button counts as a step back.
        boolean navegarParaFrente = view.equals(buttonProximo);
        if (navegarParaFrente) {
            indiceAtual = ListUtil.getProximoIndiceLista(indiceAtual, getItens());
        } else {
            indiceAtual = ListUtil.getAnteriorIndiceLista(indiceAtual, getItens());
        }
        exibirItem();
    }

    private void exibirItem() {
        T item = itens.get(indiceAtual);
        // The listener, not this holder, fills the chart and the titles for the chosen item.
        navegacaoListener.exibirItem(this, item);
    }
}
