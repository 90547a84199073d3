/*
 * Task kinds, each paired with a Portuguese display label that is passed to the constructor and
 * returned by getDescricao. Unlike StatusTask, no numeric code is stored, so only the enum's name
 * and declaration order tell the constants apart.
 */
package br.com.miletix.ccw.centralcontrole.framework.taskmessage;

public enum TipoTask {

	ATUALIZAR_ROTINA("Atualização de rotina"), DOWNLOAD_ROTINA("Baixar rotina"),
	INSTALAR_ROTINA("Instalação de rotina"), INSTALAR_PACOTE("Instalação de pacote"), DESINSTALAR_PACOTE("Desinstalar pacote"),
	CONSULTA_SQL("Consulta"), SINCRONIZAR_ROTINAS("Sincronização de rotinas"), SINCRONIZAR_DEPENDENCIA("Sincronização de dependencia das rotinas"),
	LOG("Geração de log"), SINCRONIZAR_COLABORADOR("Sincronização de colaboradores"), RESTAURACAO_BACKUP("Restauração de Backup"),
	SINCRONIZAR_NFE_CTE("Sincronização de dados NFe/CTe"), SINCRONIZAR_LOGALEXE("Sincronização de log de atualização"),
	SINCRONIZAR_VERSAOAGENTE("Sincronização da versão do agente"), SINCRONIZAR_DADOS_FISCAIS("Sincronização dos dados fiscais"),
	APLICAR_ROTINA_PRODUCAO("Aplicar rotina em produção"), SINCRONIZAR_STATUS_SISTEMAS("Sincronização de status de sistemas"),
	ATUALIZAR_VERSAOAGENTE("Atualização da versão do agente"), 
	SINCRONIZAR_QUANTIDADE_ULTILIZADA_ROTINAS("Sincronização da quantidade usada das rotinas"),
	SINCRONIZAR_STATUS_AMBIENTE("Sincronização do status do ambiente"),
	EXCLUIR_MENSAGEM("Excluir Solicitações"),
	LIMPAR_FILA_MENSAGENS("Limpar fila de solicitações"),
	REMOVER_DOWNLOAD_ROTINA("Remover download de rotina"),
	INSTALAR_PATCH("Instalação de Patch");
	
	private String descricao;
	
	/**
	 * The label set here is the literal written beside each constant, and it stays that way until
	 * setDescricao is called.
	 */
	TipoTask(String descricao) {
		this.setDescricao(descricao);
	}

	public String getDescricao() {
		return descricao;
	}

	/**
	 * Each enum constant is one shared instance, so calling this replaces that constant's label
	 * everywhere in the running program.
	 */
	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}
	
}
