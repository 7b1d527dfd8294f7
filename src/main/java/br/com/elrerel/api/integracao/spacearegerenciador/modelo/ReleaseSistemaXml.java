/*
 * Describes one release of a system: version text, release date, transfer path, md5 and
 * description. Releases order by version text ignoring case and then by date. SistemaXml relies on
 * this order when it sorts its release list and picks the last entry as the newest. atualizaDados
 * merges an incoming copy into a stored one, field by field.
 */
package br.com.elrerel.api.integracao.spacearegerenciador.modelo;

import java.util.Date;

public class ReleaseSistemaXml implements Comparable<ReleaseSistemaXml> {
    
    private String versao = null;
    private Date dataRelease = null;
    private String pathTransferencia = null;
    private String md5 = null;
    private String descricao;

    public ReleaseSistemaXml() {
        super();
    }
    
    public ReleaseSistemaXml(String versao, Date dataRelease, String pathTransferencia, String md5, String descricao) {
        this.versao = versao;
        this.dataRelease = dataRelease;
        this.pathTransferencia = pathTransferencia;
        this.md5 = md5;
        this.descricao = descricao;
    }
    
    /**
     * Copies each field of the argument that is non-null and differs from the current value. A
     * null in the argument never clears a stored value, so a partial release only fills in what it
     * carries.
     */
    public void atualizaDados(ReleaseSistemaXml releaseSistemaXml){
        if(releaseSistemaXml.getVersao() != null && (this.versao == null || !this.versao.equals(releaseSistemaXml.getVersao()))){
            this.versao = releaseSistemaXml.getVersao();
        }
        
        if(releaseSistemaXml.getDataRelease()!= null && (this.dataRelease == null || !this.dataRelease.equals(releaseSistemaXml.getDataRelease()))){
            this.dataRelease = releaseSistemaXml.getDataRelease();
        }
        
        if(releaseSistemaXml.getPathTransferencia()!= null && (this.pathTransferencia == null 
                || !this.pathTransferencia.equals(releaseSistemaXml.getPathTransferencia()))){
            this.pathTransferencia = releaseSistemaXml.getPathTransferencia();
        }
        
        if(releaseSistemaXml.getMd5()!= null && (this.md5 == null || !this.md5.equals(releaseSistemaXml.getMd5()))){
            this.md5 = releaseSistemaXml.getMd5();
        }
        
        if(releaseSistemaXml.getDescricao()!= null && (this.descricao == null || !this.descricao.equals(releaseSistemaXml.getDescricao()))){
            this.descricao = releaseSistemaXml.getDescricao();
        }
        
    }

    public String getVersao() {
        return versao;
    }

    public void setVersao(String versao) {
        this.versao = versao;
    }

    public Date getDataRelease() {
        return dataRelease;
    }

    public void setDataRelease(Date dataRelease) {
        this.dataRelease = dataRelease;
    }

    public String getPathTransferencia() {
        return pathTransferencia;
    }

    public void setPathTransferencia(String pathTransferencia) {
        this.pathTransferencia = pathTransferencia;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
    
    public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	/**
	 * Both objects need non-null versao and dataRelease, otherwise a NullPointerException is
	 * thrown. Example: "v2" and "V2" compare equal on version, so the one with the earlier
	 * dataRelease sorts first.
	 */
	@Override
    public int compareTo(ReleaseSistemaXml outro) {
        int compareVersao = this.versao.toUpperCase().compareTo(outro.getVersao().toUpperCase());
        
        if(compareVersao == 0){
            compareVersao = this.dataRelease.compareTo(outro.getDataRelease());
        }
        
        return compareVersao;
    }

    /**
     * Builds a new object from the same field values, so the Date instance is shared with the
     * original rather than copied.
     */
    @Override
    public ReleaseSistemaXml clone() {
        return new ReleaseSistemaXml(this.versao, this.dataRelease, this.pathTransferencia, this.md5, this.descricao);
    }
    
    @Override
    public String toString() {
        return this.versao;
    }
    
}
