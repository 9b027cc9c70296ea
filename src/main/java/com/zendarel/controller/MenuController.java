/*
 * Builds the menu for the session's user by reading "privId" from the session and passing it as a
 * string to MenuService.
 */
package com.zendarel.controller;

import com.zendarel.bll.MenuService;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class MenuController {

	@Autowired
	private MenuService menuService;
	
	@RequestMapping("getMenuJson")
    public List getMenuJson(HttpServletRequest request){
        Object userId=request.getSession().getAttribute("privId");
        // After logout removes "privId", this returns null without calling the service.
        if (userId == null) return null;
        List result = menuService.getMenuJson(userId.toString());
        return result;
    }
}
