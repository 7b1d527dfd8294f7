package br.com.elrerel.api.service.modelo;

import java.io.Serializable;

/**
 * Endereço de um servidor de serviços web.
 */
public interface ConfiguracaoHost extends Serializable {

	/**
	 * URL base sem barra no final, ex.: "http://host:8080/app/v1"; o serviço é anexado a ela.
	 */
	String getUrlBase();

}
