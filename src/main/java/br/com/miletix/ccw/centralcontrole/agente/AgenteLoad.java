/*
 * Runs two synchronizations with the server each time the Spring context finishes refreshing:
 * first the collaborator data, then the agent version. Each result is passed from its own service
 * to SincronizacaoService.enviarParaServidor.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import br.com.miletix.ccw.centralcontrole.agente.colaborador.ColaboradorService;
import br.com.miletix.ccw.centralcontrole.agente.sincronizacao.SincronizacaoService;
import br.com.miletix.ccw.centralcontrole.agente.versaoAgente.VersaoAgenteService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;

@Component
public class AgenteLoad implements ApplicationListener<ContextRefreshedEvent> {

    private static final Logger LOG = LoggerFactory.getLogger(AgenteLoad.class);

    private ColaboradorService colaboradorService;
    private SincronizacaoService sincronizacaoService;
    private VersaoAgenteService versaoAgenteService;
    @Autowired
    public AgenteLoad(ColaboradorService colaboradorService, SincronizacaoService sincronizacaoService, VersaoAgenteService versaoAgenteService){
        this.colaboradorService = colaboradorService;
        this.sincronizacaoService = sincronizacaoService;
        this.versaoAgenteService = versaoAgenteService;
    }

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event)
    {
        LOG.info("Inicio sincronização colaborador ");
        sincronizacaoService.enviarParaServidor(colaboradorService.sincronizar());
        LOG.info("Fim sincronização colaborador ");

        LOG.info("Inicio sincronização da versão do agente ");
        sincronizacaoService.enviarParaServidor(versaoAgenteService.sincronizar());
        LOG.info("Fim sincronização da versão do agente ");
        LOG.info("Agente inicializando");
    }
}
