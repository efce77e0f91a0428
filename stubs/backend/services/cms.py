"""Stand-in for the operator's CMS content bundles (home, VOD stores): each bundle's index (links and pages
entries by root and language), its link lists and its pages with their panels. Seed: data/cms.json."""
from stand_in import copy_of, error, route


def bundle_of(request, bundle):
    return request.state["cms"]["bundles"].get(bundle)


@route("GET", r"/cms/v3/bundles/(?P<bundle>[^/]+)")
def bundle_index(request, bundle):
    found = bundle_of(request, bundle)
    if found is None:
        return error(404, "BUNDLE_NOT_FOUND", bundle)
    return 200, {"links": copy_of(found["links"]), "pages": copy_of(found["pages"])}


@route("GET", r"/cms/v3/bundles/(?P<bundle>[^/]+)/links/(?P<path>.+)")
def links(request, bundle, path):
    found = (bundle_of(request, bundle) or {}).get("linkLists", {}).get(path)
    return (200, copy_of(found)) if found is not None else error(404, "LINKS_NOT_FOUND", path)


@route("GET", r"/cms/v3/bundles/(?P<bundle>[^/]+)/pages/(?P<path>.+)")
def page(request, bundle, path):
    found = (bundle_of(request, bundle) or {}).get("pageDocuments", {}).get(path)
    return (200, copy_of(found)) if found is not None else error(404, "PAGE_NOT_FOUND", path)
