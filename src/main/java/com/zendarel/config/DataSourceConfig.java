/*
 * Declares three DataSource beans, bound from the spring.datasource.primary, .secondary and
 * .sqlserver property groups, and one JdbcTemplate per source, wired by bean name. The primary
 * pair is marked @Primary, so any injection point that asks for a DataSource or JdbcTemplate
 * without a qualifier gets the primary ones.
 */
package com.zendarel.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.boot.jdbc.DataSourceBuilder;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 三个数据源：primary(Oracle)、secondary(MySql)、sqlServer(SqlServer)，连接池在首次取连接时才打开
 */
@Configuration
public class DataSourceConfig {

	@Bean(name = "primaryDataSource")
	@Primary
	@ConfigurationProperties(prefix = "spring.datasource.primary")
	public DataSource primaryDataSource() {
		// DataSourceBuilder creates an unconfigured source, and @ConfigurationProperties then
		// fills in URL, credentials and pool settings from the matching prefix.
		return DataSourceBuilder.create().build();
	}

	@Bean(name = "secondaryDataSource")
	@ConfigurationProperties(prefix = "spring.datasource.secondary")
	public DataSource secondaryDataSource() {
		return DataSourceBuilder.create().build();
	}

	@Bean(name = "sqlServerDataSource")
	@ConfigurationProperties(prefix = "spring.datasource.sqlserver")
	public DataSource sqlServerDataSource() {
		return DataSourceBuilder.create().build();
	}

	@Bean(name = "primaryJdbcTemplate")
	@Primary
	public JdbcTemplate primaryJdbcTemplate(@Qualifier("primaryDataSource") DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean(name = "secondaryJdbcTemplate")
	public JdbcTemplate secondaryJdbcTemplate(@Qualifier("secondaryDataSource") DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean(name = "sqlServerJdbcTemplate")
	public JdbcTemplate sqlServerJdbcTemplate(@Qualifier("sqlServerDataSource") DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}
}
