package com.braderex.newclient.controller.serverinfo;
