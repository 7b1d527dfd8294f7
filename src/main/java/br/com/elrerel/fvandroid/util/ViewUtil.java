/*
 * Static view helpers layered over the shared library's ViewUtil: one picks navigation arrow icons
 * that match the current theme, the other adds headroom to a line chart and zooms it onto its
 * first point.
 */
package br.com.elrerel.fvandroid.util;

import android.content.Context;
import android.widget.ImageButton;

import br.com.elrerel.api.core.util.ListUtil;
import br.com.elrerel.fvandroid.R;

import java.util.List;

import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ViewUtil extends br.com.elrerel.api.android.util.ViewUtil {

	public static void popularImageButtonNavegacao(Context context, ImageButton imageButtonNavegacaoAnterior, ImageButton imageButtonNavegacaoProximo) {

		boolean isTemaBlack = br.com.elrerel.api.android.util.Fabrica.getInstancia().isTemaBlack(context);

        // A black theme gets white arrows and any other theme gets black ones, so the icons stay
        // visible against the background.
        if(isTemaBlack){
            imageButtonNavegacaoAnterior.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_navigate_before_white_36));
            imageButtonNavegacaoProximo.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_navigate_next_white_36));
        }else {
            imageButtonNavegacaoAnterior.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_navigate_before_black_36));
            imageButtonNavegacaoProximo.setImageDrawable(context.getResources().getDrawable(R.drawable.baseline_navigate_next_black_36));
        }

	}

    public static void addPontosEmEixoy(LineChartView lineChartView){
        final Viewport v = lineChartView.getMaximumViewport();
        // Raises the top of the maximum viewport by 10 percent, so a top of 200 becomes 220 and
        // the highest point is not drawn on the edge.
        Viewport v1 = new Viewport(v.left, (float) (v.top*1.1), v.right, v.bottom);
        lineChartView.setMaximumViewport(v1);

        List<Line> list = ((LineChartData) lineChartView.getChartData()).getLines();

        // Zooms only when the first line exists and has points; the cast above assumes the chart
        // holds LineChartData.
        if(ListUtil.isValida(list) && ListUtil.isValida(list.get(0).getValues())) {
            PointValue pv = list.get(0).getValues().get(0);
            lineChartView.setZoomLevel(pv.getX(), pv.getY(), 1f);
        }

    }
}
