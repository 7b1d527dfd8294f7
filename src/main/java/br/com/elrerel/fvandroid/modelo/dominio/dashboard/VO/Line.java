/*
 * Extends the hellocharts Line with a text description, such as a series label, and leaves drawing
 * to the base class.
 */
package br.com.elrerel.fvandroid.modelo.dominio.dashboard.VO;

import java.util.List;

import lecho.lib.hellocharts.model.PointValue;

/**
 * Classe VO de extensão
 * motivo: acrescentar uma descrição
 */
public class Line extends lecho.lib.hellocharts.model.Line{

    private String descricao;

    public Line() {
    }

    /**
     * The superclass copies the given line; descricao still starts null.
     */
    public Line(lecho.lib.hellocharts.model.Line line) {
        super(line);
    }

    public Line(List<PointValue> values) {
        super(values);
    }

    public String getDescricao() {
        return descricao;
    }

    /**
     * Returns this so calls can be chained.
     */
    public Line setDescricao(String descricao) {
        this.descricao = descricao;
        return this;
    }
}
