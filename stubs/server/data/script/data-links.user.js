/* Backend replacement (stubs/server): an internal script of the stand-in server, run on the data pages. */
// ==UserScript==
// @name         SdDataLinks
// @namespace    api.sdsd.site
// @version      1.0.0
// @description  Data pages: marks the links that open the team and player screens.
// @match        */static/team/*
// @match        */static/person/*
// @match        */static/datacenter.html*
// @require      lib/sdgm-common.js
// @run-at       document-end
// ==/UserScript==

var links = document.querySelectorAll('a.team, a.person');
for (var i = 0; i < links.length; i++) {
    links[i].textContent = '\u25B8 ' + links[i].textContent;
}
SdGm.banner('点击球队或球员查看详情（' + links.length + '）');
GM_log('SdDataLinks marked ' + links.length + ' links');
