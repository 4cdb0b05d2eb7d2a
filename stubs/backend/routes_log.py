"""Usage logs that every part of the app sends: stored as they come."""
from core import fail, ok, require, store


def log_access(p, req):
    err = require(p, "appId", "osType")
    if err:
        return fail(err)
    store("log/access", p)
    return ok()


def log_use(p, req):
    err = require(p, "appId")
    if err:
        return fail(err)
    store("log/use", p)
    return ok()


ROUTES = [
    ("POST", r"econsole/api/log/access", log_access),
    ("POST", r"econsole/api/log/use", log_use),
]
