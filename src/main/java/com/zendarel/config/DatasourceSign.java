/*
 * Reads two boolean flags from configuration into static fields so any code can ask which database
 * the app uses, then logs that choice once the Spring Boot application has started. MySQL is
 * checked first, then SQL Server, and Oracle is assumed when both flags are false; both true stops
 * the process.
 */
package com.zendarel.config;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DatasourceSign implements ApplicationRunner {
	
	private static Logger logger = LoggerFactory.getLogger(DatasourceSign.class);
	//false:连接oracle数据库    true:连接mysql
	private static Boolean mySqlDatasourceSign;
	private static Boolean sqlServerDatasourceSign;
	
	/**
	 * Spring calls this setter on the bean and it writes the static field, so the static getters
	 * return null until this bean has been created.
	 */
	@Value("${datasource.secondary}")
	public void setMySqlDatasourceSign(Boolean secondary) {
		DatasourceSign.mySqlDatasourceSign =secondary;
	} 
	@Value("${datasource.sqlserver}")
	public void setSqlServerDatasourceSign(Boolean sqlServer) {
		DatasourceSign.sqlServerDatasourceSign =sqlServer;
	} 
	public static Boolean getMySqlDatasourceSign() {
		return mySqlDatasourceSign;
	}

	public static Boolean getSqlServerDatasourceSign() {
		return sqlServerDatasourceSign;
	}

	public void run(ApplicationArguments applicationArguments) throws Exception {
		//打印启动时使用的数据源类型
		if(mySqlDatasourceSign) {
			logger.info("使用MySql数据源启动!");
		}else if(sqlServerDatasourceSign) {
			logger.info("使用SqlServer数据源启动!");
		}else {
			logger.info("使用Oracle数据源启动!");
		}
		 
		//若同时且前两种数据源都在时，打印信息提示只能配置一种数据源配置，并且强制退出系统
		if(mySqlDatasourceSign && sqlServerDatasourceSign) {
			logger.info("指定数据源出错!同时且只能存在一种数据源连接");
			System.exit(0);
		}
	}
}
