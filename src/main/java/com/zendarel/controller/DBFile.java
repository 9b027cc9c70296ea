/*
 * Serves images stored in the database under bl/db-file by writing the bytes that MdcFileDao
 * returns straight into the response body.
 */
package com.zendarel.controller;

import com.zendarel.dao.impl.MdcFileDao;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping("bl/db-file")
public class DBFile {
    
    private static Logger logger = LoggerFactory.getLogger(DBFile.class);
    
    @Autowired
    MdcFileDao mdcFileDao;
    
    /**
     * Looks the image up by both the id and filename request parameters; the content type is
     * always image/png, whatever format the stored bytes are in.
     */
    @RequestMapping(value = "/image", method = {RequestMethod.GET, RequestMethod.POST})
    public void getImage(HttpServletRequest request, HttpServletResponse response) {
        String id = request.getParameter("id");
        String filename = request.getParameter("filename");
        byte[] image = mdcFileDao.getImageById(id, filename);
        response.setContentType("image/png");
        try {
            OutputStream os = response.getOutputStream();
            os.write(image);
        } catch (IOException e) {
            // A write failure is only logged; the response may already hold part of the image.
            logger.error(e.getMessage(), e);
        }
    }

    /**
     * Same as /image but looks up the machine layout background by id alone.
     */
    @RequestMapping(value = "/bg-image", method = {RequestMethod.GET, RequestMethod.POST})
    public void getBGImage(HttpServletRequest request, HttpServletResponse response) {
        String id = request.getParameter("id");
        byte[] image = mdcFileDao.getMachineLayoutImageById(id);
        response.setContentType("image/png");
        try {
            OutputStream os = response.getOutputStream();
            os.write(image);
        } catch (IOException e) {
            logger.error(e.getMessage(), e);
        }
    }
    
}
