/*
 * Builds the production and test ParametrosBD beans from the agent properties, marked with the
 * DataProducao and DataTeste qualifiers.
 */
package br.com.miletix.ccw.centralcontrole.agente;

import br.com.miletix.ccw.centralcontrole.agente.data.DataProducao;
import br.com.miletix.ccw.centralcontrole.agente.data.DataTeste;
import br.com.miletix.ccw.centralcontrole.agente.data.impl.ParametrosBD;
import br.com.miletix.ccw.centralcontrole.agente.util.AgenteConfReader;
import br.com.miletix.ccw.centralcontrole.framework.taskmessage.Tipobd;

import com.zaxxer.hikari.HikariDataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class AgenteDataConfig {
  private AgenteConfReader agenteConfReader = new AgenteConfReader();

  /**
   * Static so the previous instances survive into a new context. When a bean method runs again, as
   * on a retried startup, the old Hikari pool is closed before it is replaced.
   */
  private static ParametrosBD parametrosBDProd;
  private static ParametrosBD parametrosBDTeste;

  @Bean
  @DataProducao
  public ParametrosBD getParamDbProducao() {
    if (parametrosBDProd != null) {
      ((HikariDataSource) parametrosBDProd.getDataProvider().getDataSource()).close();
    }
    parametrosBDProd = new ParametrosBD(Tipobd.P, agenteConfReader.getProperties());

    return parametrosBDProd;
  }

  @Bean
  @DataTeste
  public ParametrosBD getParamDbTeste() {
    if (parametrosBDTeste != null) {
      ((HikariDataSource) parametrosBDTeste.getDataProvider().getDataSource()).close();
    }
    parametrosBDTeste = new ParametrosBD(Tipobd.T, agenteConfReader.getProperties());

    return parametrosBDTeste;
  }
}
