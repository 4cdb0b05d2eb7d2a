"""Web pages the app opens in its web screens (the portal's personal pages, the home portal's top
icons and plugin start pages, the robot service, the help page): each answered with a plain HTML
page made from the request: which page was asked for and, for the personal pages, the account
logged in on the device that the request names (routes_profile), with the ID number it gives."""
import html

import routes_profile
from core import Raw


def _page(title, lines):
    body = "".join("<p>%s</p>" % html.escape(line) for line in lines)
    return Raw('<!DOCTYPE html><html><head><meta charset="utf-8"><title>%s</title></head><body><h3>%s</h3>%s'
               '</body></html>' % (html.escape(title), html.escape(title), body), "text/html; charset=utf-8")


def personal(p, req):
    with routes_profile.lock:
        user = routes_profile._session_user(p)
    lines = ["用户：%s（%s）" % (user["realName"], user["loginId"]) if user else "未登录"]
    if p.get("zjhm"):
        lines.append("证件号码：" + p["zjhm"])
    return _page(p["page"], lines)


def page(p, req):
    return _page(p["page"], [])


ROUTES = [
    ("GET", r"(?P<page>(?:szgawx|wx)/api/personal/gotopageWithUser/\w+|szgawx/api/owner_dog/yqjdcx)", personal),
    ("GET", r"(?P<page>wffz/clue/wffzjb|wx/micro/weixin/\w+|wx/micro/police|wx/app/\w+|ksh|ai-wechat"
            r"|econsole/resource/help/index\.html)", page),
]
