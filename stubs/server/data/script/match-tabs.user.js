/* Backend replacement (stubs/server): an internal script of the stand-in server, run on the match-detail tab pages. */
// ==UserScript==
// @name         SdMatchTabs
// @namespace    api.sdsd.site
// @version      1.0.0
// @description  Match-detail tabs: larger team links and a banner with how often the page was seen.
// @match        */static/match/*
// @require      lib/sdgm-common.js
// @run-at       document-end
// ==/UserScript==

SdGm.addStyle('a.team,a.person{font-weight:bold;text-decoration:none} #score{font-size:20px}');
var seen = SdGm.count('seen:' + location.pathname);
SdGm.banner('内置脚本已加载 · 本页第' + seen + '次打开');
GM_log('SdMatchTabs on ' + location.pathname + ', seen ' + seen);
