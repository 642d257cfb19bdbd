package com.braderex.newclient.controller.session;
