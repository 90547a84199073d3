/*
 * Gathers version and usage data for the installed routines and the menu executable and packs it
 * into TaskMessage objects for the server. Each public method opens a RotinaRepositoryImpl on the
 * data source in the given ParametrosBD and reads routine rows from it. For routine files, the
 * version comes from a signature XML stored inside the password-protected .PC zip archive; for the
 * menu, it comes from the executable's version number. All three public methods end in
 * enviarParaServidor, which adds the client code, or return null when there is nothing to send.
 */
package br.com.miletix.ccw.centralcontrole.agente.rotina.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.agente.rotina.RotinaAssinatura;
import br.com.miletix.ccw.centralcontrole.agente.rotina.RotinaRepository;
import br.com.miletix.ccw.centralcontrole.agente.rotina.RotinaService;
import br.com.miletix.ccw.centralcontrole.agente.rotina.XmlRotinaAssinatura;
import br.com.miletix.ccw.centralcontrole.agente.util.VersaoEXE;
import br.com.miletix.ccw.centralcontrole.framework.rotina.RotinaSincronizacao;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/***
 * Serviço de sincronização de rotinas com o servidor.
 *
 */
@Service
public class RotinaServiceImpl implements RotinaService
{
	private static final Logger LOG = LoggerFactory.getLogger(RotinaServiceImpl.class);
	
	/**
	 * Supplies the client code that enviarParaServidor puts on every outgoing message.
	 */
	@Autowired
	private WinthorParamImpl winthorParamImpl;
	
	/**
	 * Parses the signature XML extracted from a routine archive; it is built once in the
	 * constructor and reused for every routine.
	 */
	private XmlRotinaAssinatura xmlRotinaAssinatura;
	
	/**
	 * Placeholder version for a routine or menu whose file or signature could not be read;
	 * sincronizar drops routines that carry it.
	 */
	private final String VERSAO_INVALIDA      = "00.00.00.000";
	/**
	 * Version given to routines flagged as especifica, which are never looked up on disk.
	 */
	private final String VERSAO_ESPECIFICA    = "99.99.99.999";
	private final String EXTENSAO_PC        = ".PC";
	private final String EXTENSAO_ASSINATURA  = ".ASS";
	
	/**
	 * Can fail because building the XmlRotinaAssinatura parser may throw.
	 */
	public RotinaServiceImpl() throws Exception
	{
		xmlRotinaAssinatura = new XmlRotinaAssinatura();
	}

	@Override
	public TaskMessage sincronizar(ParametrosBD parambd)
	{
		// A new repository is built on each call, so no connection state is kept between sync
		// runs.
		RotinaRepository rotinaRepository = new RotinaRepositoryImpl(parambd.getDataProvider().getDataSource());
		String dirWinthor = parambd.getDirWinthor();

		List<RotinaSincronizacao> rotinasSincronizacao = new ArrayList<>(); 
		//listar rotinas pelas ultimas acessadas
		rotinasSincronizacao.addAll(extrairVersaoRotinas(dirWinthor, rotinaRepository.listarUltimasAcessadas()));
		//listar rotinas nao acessadas
		List<RotinaSincronizacao> rotinasNaoAcessadas = extrairVersaoRotinas(dirWinthor, rotinaRepository.listarNaoAcessadas());
		
		// Appends the not-accessed routines after the last-accessed ones and skips those already
		// present, so the last-accessed order comes first; duplicates are detected through
		// RotinaSincronizacao.equals.
		rotinasNaoAcessadas.forEach(c -> 
		{
			if (!rotinasSincronizacao.contains(c)) 
			{
				rotinasSincronizacao.add(c);
			}
		});

		List<RotinaSincronizacao> rotinasSincronizacaoValidas = new ArrayList<>(); 
		rotinasSincronizacao.forEach(rotina ->
		{
			// Only routines whose version was read are sent, but the sync date is updated for
			// every routine, including the invalid ones.
			if (!VERSAO_INVALIDA.equals(rotina.getVersao()))
			{
				rotinasSincronizacaoValidas.add(rotina);
				rotina.setTipobd(parambd.getTipobd());
			}
			rotinaRepository.atualizarDataSincronizacao(rotina);
		});
		
		// Returns null when no routine had a readable version, so callers must handle a missing
		// message.
		if (rotinasSincronizacaoValidas.size() > 0){
			return enviarParaServidor(rotinasSincronizacaoValidas, TipoTask.SINCRONIZAR_ROTINAS);
		}

		return null; 
	}

/**
 * Sync menu.
 * @param parambd the {@link ParametrosBD} instance used to extract the menu informations
 * */
	@Override
	public TaskMessage sincronizarMenu(ParametrosBD parambd)
	{		
		String dirWinthor = parambd.getDirWinthor();

		RotinaRepository rotinaRepository = new RotinaRepositoryImpl(parambd.getDataProvider().getDataSource());
 
		List<RotinaSincronizacao> menuSincronizacao = new ArrayList<>();
		
		// The repository decides whether the menu is due; otherwise the method returns null and
		// touches nothing.
		if (rotinaRepository.isSincronizarMenu()){
			
			String nomeMenu = "PCINF000";
			String versaoMenu;
			
			try
			{
				//versao do menu na raiz do Winthor
				VersaoEXE versaoEXE = new VersaoEXE(String.format("%s\\%s", dirWinthor, nomeMenu.concat(".exe")));
				versaoMenu = versaoEXE.getVersionNumber();
			}
			catch (Exception e)
			{
				try
				{
					//versao do menu na subpasta MOD-000
					VersaoEXE versaoEXE = new VersaoEXE(String.format("%s\\MOD-000\\%s", dirWinthor, nomeMenu.concat(".exe")));
					versaoMenu = versaoEXE.getVersionNumber();
				}
				catch (Exception e2)
				{
					versaoMenu = VERSAO_INVALIDA;
				}
			}
				
			RotinaSincronizacao rotinaSincronizacao = new RotinaSincronizacao();
			
			// Code, module and usage count are zero because the menu is not a row in the routine
			// list.
			rotinaSincronizacao.setCodigo(0);
			rotinaSincronizacao.setModulo(0);
			rotinaSincronizacao.setQuantidadeUtilizada(0);
			
			rotinaSincronizacao.setRotina(nomeMenu);
			rotinaSincronizacao.setDescricao("Menu do Winthor");
			rotinaSincronizacao.setTipobd(parambd.getTipobd());
			rotinaSincronizacao.setVersao(versaoMenu);
			rotinaSincronizacao.setEspecifica(false);

			menuSincronizacao.add(rotinaSincronizacao);
			
			rotinaRepository.atualizarDataSincronizacaoMenu(rotinaSincronizacao);
			
			return enviarParaServidor(menuSincronizacao, TipoTask.SINCRONIZAR_ROTINAS);
		}
		
		return null;
	}

/***
 * Sincronização das quantidades utilizadas das rotinas.
 * @param parambd
 * 
 * */
	@Override
	public TaskMessage sincronizarQuantidadeUtilizada(ParametrosBD parambd)
	{		
		RotinaRepository rotinaRepository = new RotinaRepositoryImpl(parambd.getDataProvider().getDataSource());
				
		// Sends the access counts as the repository returns them, after stamping each one with the
		// database type.
		List<RotinaSincronizacao> acessoSincronizacao = rotinaRepository.listarNumeroAcesso();
		if (acessoSincronizacao.size() > 0){
			
			acessoSincronizacao.forEach( as -> 
			{
				as.setTipobd(parambd.getTipobd());
			});
			
			return enviarParaServidor(acessoSincronizacao, TipoTask.SINCRONIZAR_QUANTIDADE_ULTILIZADA_ROTINAS);
		}
		
		return null; 
	}
	
	private TaskMessage enviarParaServidor(List<RotinaSincronizacao> rotinasSincronizacao, TipoTask tipoTask){
		
		// Integer.valueOf throws NumberFormatException if the client code is not numeric, so a bad
		// parameter aborts the send.
		String codCliPC = winthorParamImpl.getCodcliPC();
				
		TaskMessage taskMessage = new TaskMessage();
		taskMessage.setCodCliPc(Integer.valueOf(codCliPC));
		
		Map<String, Object> parametros = new HashMap<String, Object>();
		// The routine list is stored under the key RotinasCli, which the receiving side reads to
		// find the data.
		parametros.put("RotinasCli", rotinasSincronizacao);
		
		taskMessage.setParametros(parametros);
		taskMessage.setTask(tipoTask);
		
		return taskMessage;
	}
	
	
/**
 * Extract the rotinas version from the disk. 
 */
	private List<RotinaSincronizacao> extrairVersaoRotinas(String dirWinthor, List<RotinaSincronizacao> rotinasObterVersao)
	{
		List<RotinaSincronizacao> resultado = new ArrayList<>();
		
		if (rotinasObterVersao != null)
		{		
			rotinasObterVersao.forEach( c ->
			{
				// Each routine object is changed in place: its installed version is set, and it is
				// put into the result list as the same instance.
				RotinaAssinatura rotinaAssinatura = extrairVersaoRotina(c, dirWinthor);
				if (rotinaAssinatura != null)
				{
					c.setVersao(rotinaAssinatura.getVersao());
				}
				else
				{
					c.setVersao(VERSAO_INVALIDA);
				}
				String dirBaixadas = dirWinthor;
				if (StringUtils.endsWith(dirBaixadas, "\\")) 
				{
					dirBaixadas = dirBaixadas.substring(0, dirWinthor.length() -1);
				}
				// The downloaded version is read only when the routine's archive exists under the
				// baixadas subfolder. It becomes an empty string when the archive exists but its
				// signature cannot be read, and stays unset when there is no archive.
				String pathRotina = obterPathRotina(dirWinthor + "\\baixadas", c);
				if( pathRotina != null){
					RotinaAssinatura rotinaAssinaturaBaixada = extrairVersaoRotina(c, dirWinthor + "\\baixadas");
					if (rotinaAssinaturaBaixada != null){
						c.setVersaoBaixada(rotinaAssinaturaBaixada.getVersao());
					}else{
						c.setVersaoBaixada("");
					}
				}
				
				resultado.add(c);
			});
		}
		
		return resultado;
	}
	
	/**
	 * Get the rotina path. If not found or the rotina is specific, return null.
	 */
	private String obterPathRotina(String dirWinthor, RotinaSincronizacao rotinaSincronizacao)
	{
		// The prefixes are used only when the routine name is empty, to build a file name from
		// prefix plus code; for example, PCSIS with code 101 gives PCSIS101.PC. The first
		// candidate that exists on disk wins.
		final List<String> siglas = Arrays.asList("PCSIS", "PCINF", "PCMIX", "PCAUX", "PCTVS");
		String pathReturn=  null;
		if (rotinaSincronizacao.isEspecifica())
		{
			return null;
		}
		for (String sigla : siglas) 
		{
			String nomeRotina = rotinaSincronizacao.getRotina();
			nomeRotina =  (StringUtils.isEmpty(nomeRotina) ? sigla + rotinaSincronizacao.getCodigo() : nomeRotina) + EXTENSAO_PC;
			pathReturn = String.format("%s/%s/%s", dirWinthor,
				rotinaSincronizacao.getDiretorioModulo(), nomeRotina.toUpperCase().startsWith("PCINFTAB") ? "PCINFTAB.PC": nomeRotina );
			if (Files.exists(Paths.get(pathReturn)))
			{
				return pathReturn;
			}
			else{
				pathReturn = null;
			}
		}
		return pathReturn;
	}

	/**
	 * Extract the rotina version from the disk.
	 */
	private RotinaAssinatura extrairVersaoRotina(RotinaSincronizacao rotinaSincronizacao, String dirWinthor )
	{
		// Strips one trailing backslash so the path joins below do not produce a doubled
		// separator.
		if (StringUtils.endsWith(dirWinthor, "\\")) 
		{
			dirWinthor = dirWinthor.substring(0, dirWinthor.length() -1);
		}
		String pathRotina=  null;
		if (!rotinaSincronizacao.isEspecifica()){
			pathRotina = obterPathRotina(dirWinthor, rotinaSincronizacao);
			if (pathRotina == null){
				LOG.warn("Rotina {} n\u00e3o encontrada no disco para extra\u00e7\u00e3o da vers\u00e3o", rotinaSincronizacao.getRotina());
				return null;
			}
		}

		RotinaAssinatura rotinaAssinatura = null;
		// pathRotina is still null here only for especifica routines, because a non-especifica
		// routine without a file has already returned null. So the else branch always builds the
		// fixed VERSAO_ESPECIFICA signature.
		if (pathRotina != null ){
			String pathModuloRotina = String.format("%s/%s", dirWinthor, rotinaSincronizacao.getDiretorioModulo());
			String nomeArquivoAssinatura = rotinaSincronizacao.getRotina().toUpperCase().startsWith("PCINFTAB") ? "PCINFTAB" + EXTENSAO_ASSINATURA: rotinaSincronizacao.getRotina() + EXTENSAO_ASSINATURA ;
			try
			{
				ZipFile zipFile = new ZipFile(pathRotina);
				// The zip password is derived from the archive's own file name.
				zipFile.setPassword(getPassword(zipFile.getFile().getName()));

				FileHeader fileHeader = zipFile.getFileHeader(nomeArquivoAssinatura);
				if (fileHeader != null)
				{
					// The signature is extracted next to the module directory, parsed, and then
					// deleted in the finally block, so no copy stays on disk even if parsing
					// fails.
					zipFile.extractFile(fileHeader, pathModuloRotina);
					File arquivoAssinatura = new File(Paths.get(pathModuloRotina, nomeArquivoAssinatura).toString());
					
					FileInputStream  fis = new FileInputStream(arquivoAssinatura);
					try {
						rotinaAssinatura = xmlRotinaAssinatura.xml(fis);
					} finally {
						closeFileHandler(fis);
						arquivoAssinatura.delete();
					}
				}
			} 
			catch (Exception e)
			{
				// Any failure, such as a wrong password, a corrupt zip or bad XML, is logged and
				// leaves the result null, which the caller turns into VERSAO_INVALIDA.
				LOG.error("Erro ao extrair vers\u00e3o da rotina em disco " + pathRotina + ":", e);
			}
		}else{
			rotinaAssinatura = new RotinaAssinatura();
			rotinaAssinatura.setArquivo(pathRotina);
			rotinaAssinatura.setRotina(rotinaSincronizacao.getRotina());
			rotinaAssinatura.setVersao(VERSAO_ESPECIFICA);
		}
		
		
		return rotinaAssinatura;
	}

	/**Generate the zip password from the rotina file name.
	 * password --> net.lingala.zip4j.core.ZipFile
	 */
	private String getPassword(String nomeRotina)
	{
		String retorno = "";
		int i = 0;
		
		// Alternates case over the first five characters (even positions in lower case, odd
		// positions in upper case), lowers the rest and appends a fixed suffix. For example,
		// PCSIS101.PC gives pCsIs101.pc plus the suffix. A name shorter than five characters
		// throws StringIndexOutOfBoundsException, which the caller catches.
		while (i < 5)
		{
			if (i % 2 == 0) {
				retorno += nomeRotina.substring(i, i + 1).toLowerCase();
			}
			else
			{
				retorno += nomeRotina.substring(i, i + 1).toUpperCase();
			}
			i++;
		}
		
		retorno += nomeRotina.substring(5).toLowerCase();
		retorno += "ZIP_PASSWORD_SUFFIX";
		
		return retorno;
	}
	/**
	 * Close the previous created FileInputStream.
	 */
	private void closeFileHandler(FileInputStream is) throws IOException{	
		
		// The null check lets the method be called from a finally block even when no stream was
		// opened.
		if (is != null){
			is.close();	
		}	
	}

}
