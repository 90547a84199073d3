/*
 * Builds a version-sync task message for the agent. It reads project.version from app.properties
 * on the context class loader. If the property is present, it fills a TaskMessage with the client
 * code from WinthorParamImpl, the task type and a parameter map. The map carries the version and
 * the result of the test database configuration check, made through the same WinthorParamImpl. The
 * method returns null when the property is absent or reading fails.
 */
package br.com.miletix.ccw.centralcontrole.agente.versaoAgente.impl;

import br.com.miletix.ccw.centralcontrole.agente.data.DataTeste;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.parametro.impl.WinthorParamImpl;
import br.com.miletix.ccw.centralcontrole.agente.versaoAgente.VersaoAgenteService;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TaskMessage;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.TipoTask;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VersaoAgenteServiceImpl implements VersaoAgenteService {

	private static final Logger LOG = LoggerFactory.getLogger(VersaoAgenteServiceImpl.class);

	@Autowired
	private WinthorParamImpl winthorParamImpl;

	@Autowired
	@DataTeste
	private ParametrosBD paramBDTeste;

	@Override
	public TaskMessage sincronizar() {
		String version = "";
		TaskMessage taskMessage = null;
		try {
			InputStream is = Thread.currentThread().getContextClassLoader()
					.getResourceAsStream("app.properties");

			Properties properties = new Properties();
			// Loading can throw IOException, which the catch below turns into a log entry and a
			// null result.
			properties.load(is);

			version = properties.getProperty("project.version");
			is.close();

			if (version != null) {
				String codCliPC = winthorParamImpl.getCodcliPC();

				taskMessage = new TaskMessage();
				// Integer.valueOf throws NumberFormatException on a non-numeric code, and that
				// escapes the method because only IOException is caught.
				taskMessage.setCodCliPc(Integer.valueOf(codCliPC));
				taskMessage.setTask(TipoTask.SINCRONIZAR_VERSAOAGENTE);

				Map<String, Object> parametros = new HashMap<>();
				LOG.info("Versão do agente localizada {}", version);
				parametros.put("versaoAgente", version);
				// Stored as a Boolean under ambienteteste, holding what
				// WinthorParamImpl.isConfiguracaoBancoDados returns for Tipobd.T.
				parametros.put("ambienteteste", validarConfiguracaoBD(Tipobd.T));
				taskMessage.setParametros(parametros);
			}

		} catch (IOException e) {
			LOG.error("Erro ao sincronizar versão agente {}", e.getMessage());
		}

		// Null unless the version property was found and no IOException occurred.
		return taskMessage;
	}

	private boolean validarConfiguracaoBD(Tipobd tipobd) {
		return winthorParamImpl.isConfiguracaoBancoDados(tipobd);
	}

}
