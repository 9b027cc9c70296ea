package com.zendarel.dao.impl;

import com.zendarel.dao.SysInputDao;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;
import org.springframework.stereotype.Repository;

@Repository
public class SysInputDaoImpl implements SysInputDao {

	@Autowired
	@Qualifier("primaryJdbcTemplate")
	private JdbcTemplate jdbcTemplate;

	@Override
	public void upload(Long id, byte[] logo, byte[] bgimg, String copyright, String title, String logoName,
			String bgimgName) {

		StringBuffer sql = new StringBuffer();
		sql.append(" insert into MDC_SYS_IMG values(?,?,?,?,?,?,?,?) ");
		// The trailing 1 is the TYPE column, marking the inserted row as the live record the
		// getters read.
		jdbcTemplate.update(sql.toString(),
				new Object[] { id, logo, bgimg, copyright, title, logoName, bgimgName, 1 });

	}

	@Override
	public void updateInfo(Long id, byte[] logo, byte[] bgimg, String copyright, String title, String logoName,
			String bgimgName) {
		StringBuffer sql = new StringBuffer();
		List<Object> params = new ArrayList<>();
		sql.append(" update MDC_SYS_IMG t set  ");
		if (null != logo && logo.length > 0) {
			sql.append("  t.logo=?,");
			params.add(logo);
		}
		if (null != bgimg && bgimg.length > 0) {
			sql.append("  t.bgimg=?,");
			params.add(bgimg);
		}

		if (StringUtils.isNotBlank(copyright)) {
			sql.append("  t.copyright=?,");
			params.add(copyright);
		}
		if (StringUtils.isNotBlank(title)) {
			sql.append("  t.title=?,");
			params.add(title);
		}
		if (StringUtils.isNotBlank(logoName)) {
			sql.append("  t.logoname=?,");
			params.add(logoName);
		}
		if (StringUtils.isNotBlank(bgimgName)) {
			sql.append("  t.bgimgname=?,");
			params.add(bgimgName);
		}
		// The where clause has no comma, so lastIndexOf finds the comma after the last set field.
		// At least one field must be supplied; otherwise there is no comma, lastIndexOf returns -1
		// and deleteCharAt throws.
		sql.append("  where t.id=" + id + "  AND t.TYPE = 1");
		sql.deleteCharAt(sql.lastIndexOf(","));
		// only non-empty images and non-blank texts are set
		jdbcTemplate.update(sql.toString(), params.toArray());

	}

	@Override
	public List<Map<String, Object>> getInfo() {
		String sql = " select * from MDC_SYS_IMG t WHERE t.TYPE = 1";
		return jdbcTemplate.queryForList(sql);
	}

	@Override
	public byte[] getBgImg() {
		String sql = "select t.bgimg from MDC_SYS_IMG t WHERE t.TYPE = 1";
		// queryForObject needs exactly one TYPE 1 row; zero or several rows throw an
		// IncorrectResultSizeDataAccessException subclass.
		return jdbcTemplate.queryForObject(sql, new SingleColumnRowMapper<byte[]>());
	}

	@Override
	public byte[] getLogoImg() {
		String sql = "select t.logo from MDC_SYS_IMG t WHERE t.TYPE = 1";
		return jdbcTemplate.queryForObject(sql, new SingleColumnRowMapper<byte[]>());
	}

	@Override
	public List<Map<String, Object>> getCpTitle() {
		String sql = "select t.copyright,t.title from MDC_SYS_IMG t  WHERE t.TYPE = 1";
		return jdbcTemplate.queryForList(sql);
	}

	@Override
	public int resetSys() {
		// Copies every field of the TYPE 0 row onto the TYPE 1 row and returns the updated row
		// count. Each queryForObject and queryForMap needs exactly one TYPE 0 row. Any exception,
		// including a missing or duplicated default, is printed and turned into a return of 0.
		try {
			String select = "select * from MDC_SYS_IMG t WHERE t.TYPE = 0";
			String logoSql = "select t.logo from MDC_SYS_IMG t WHERE t.TYPE = 0";
			byte[] logos = jdbcTemplate.queryForObject(logoSql, new SingleColumnRowMapper<byte[]>());
			String bgImgSql = "select t.bgimg from MDC_SYS_IMG t WHERE t.TYPE = 0";
			byte[] bgimg = jdbcTemplate.queryForObject(bgImgSql, new SingleColumnRowMapper<byte[]>());
			
			Map<String, Object> map = jdbcTemplate.queryForMap(select);
			String copyright = map.get("COPYRIGHT")==null ? null : map.get("COPYRIGHT").toString();
			String title = map.get("TITLE")==null ? null : map.get("TITLE").toString();
			String logoname = map.get("LOGONAME")==null ? null : map.get("LOGONAME").toString();
			String bgimgname = map.get("BGIMGNAME")==null ? null : map.get("BGIMGNAME").toString();
			if (map != null && map.size() > 0) {
				String sql = " update MDC_SYS_IMG t set t.logo=?,t.bgimg=?,t.copyright=?,t.title=?,t.logoname=?,t.bgimgname=?  where t.TYPE = 1";
				// Null texts from the default row are written as nulls, clearing the live fields.
				int i = jdbcTemplate.update(sql,
						new Object[] { logos, bgimg, copyright, title, logoname, bgimgname});
				return i;
			}
			else {
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}

	}

	/**
	 * Serializes the object with Java serialization and returns its bytes; the object must be
	 * Serializable or writeObject throws.
	 */
	public byte[] getObjectToByte(Object object) throws Exception {
		byte[] bytes = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ObjectOutputStream oos = new ObjectOutputStream(bos);
		oos.writeObject(object);
		oos.flush();
		bytes = bos.toByteArray();
		oos.close();
		bos.close();
		return bytes;
	}
}
