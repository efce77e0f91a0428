"""Stand-in for the operator's retail demo (autotune) configuration service. Seed: data/retaildemo.json;
relative poster templates are served by the artwork service of this server."""
from stand_in import copy_of, route


@route("GET", r"/retaildemo/v1/(?P<tv_account>[^/]+)/config")
def configuration(request, tv_account):
    config = copy_of(request.state["retaildemo"]["default"])
    config["posterUrls"] = [url if "://" in url else request.base + "artwork/v3/artworks/" + url.replace("{resolution}", "1920x1080")
                            for url in config["posterUrls"]]
    return 200, config
